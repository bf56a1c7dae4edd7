package info.prilevan.networksearchpro;

import android.widget.RadioGroup;

/**
 * Sets the channel tab's band to 2 or 5 from the checked button.
 */
class ChannelBandChangeListener implements RadioGroup.OnCheckedChangeListener {

  private final APGraphActivity activity;

  ChannelBandChangeListener(APGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    activity.channelBand = checkedId == activity.channel5Button.getId() ? 5 : 2;
  }
}
