package info.prilevan.networksearchpro;

import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Sets displayMode from the selected tab's tag and greys the current tab's title.
 */
class GraphTabChangeListener implements TabHost.OnTabChangeListener {

  private final APGraphActivity activity;

  GraphTabChangeListener(APGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabChanged(String tabId) {
    APGraphActivity.displayMode = Integer.parseInt(tabId);
    TabHost tabHost = activity.tabHost;
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
      ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
    }
    ((TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#a8a4a4"));
  }
}
