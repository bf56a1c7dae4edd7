package info.prilevan.networksearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.networksearchpro.GoogleAnalyticsApp;
import info.prilevan.networksearchpro.R;

/**
 * Screen base: reports its screen name to the analytics tracker when created and puts the title
 * on the layout's app_bar Toolbar.
 */
public class BaseActivity extends AppCompatActivity {

  // #####[ Attributes ]########################################################

  private final String screenName;

  // #####[ Constructors ]######################################################

  public BaseActivity(String screenName) {
    this.screenName = screenName;
  }

  // #####[ Protected methods ]#################################################

  protected void setScreenTitle(String title) {
    Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
    toolbar.setTitle(title);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  // #####[ Overrides ]#########################################################

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
    t.setScreenName(screenName);
    t.send(new HitBuilders.AppViewBuilder().build());
  }
}
