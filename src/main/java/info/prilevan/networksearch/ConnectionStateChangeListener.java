package info.prilevan.networksearch;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Filters the connections by the checked button: established, listening, or all.
 */
public class ConnectionStateChangeListener implements RadioGroup.OnCheckedChangeListener {

  private final Activity_Connections activity;
  private final RadioButton established;
  private final RadioButton listening;

  public ConnectionStateChangeListener(Activity_Connections activity, RadioButton established, RadioButton listening) {
    this.activity = activity;
    this.established = established;
    this.listening = listening;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (established.isChecked())
      activity.adapter.filter("ESTBLSH");
    else if (listening.isChecked())
      activity.adapter.filter("LISTEN");
    else
      activity.adapter.filter("ALL");
  }
}
