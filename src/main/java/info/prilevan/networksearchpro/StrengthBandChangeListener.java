package info.prilevan.networksearchpro;

import android.widget.RadioGroup;

/**
 * Sets the strength tab's band to 2 or 5 from the checked button.
 */
class StrengthBandChangeListener implements RadioGroup.OnCheckedChangeListener {

  private final APGraphActivity activity;

  StrengthBandChangeListener(APGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    activity.strengthBand = checkedId == activity.strength5Button.getId() ? 5 : 2;
  }
}
