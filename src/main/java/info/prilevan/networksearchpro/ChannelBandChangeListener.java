package info.prilevan.networksearchpro;

import android.widget.RadioGroup;

import info.prilevan.networksearch.device.wifi.WifiChannels;

/**
 * Sets the channel tab's band to 2 or 5 from the checked button, and frames that band's channels
 * in the channel chart the way -2 to 16 frames channels 1 to 14.
 */
class ChannelBandChangeListener implements RadioGroup.OnCheckedChangeListener {

  private final APGraphActivity activity;

  ChannelBandChangeListener(APGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    activity.channelBand = checkedId == activity.channel5Button.getId() ? 5 : 2;
    int[] channels = activity.channelBand == 5 ? WifiChannels.channels5Ghz : WifiChannels.channels24Ghz;
    activity.viewport.left = channels[0] - 3;
    activity.viewport.right = channels[channels.length - 1] + 2;
    activity.chartView.setMaximumViewport(activity.viewport);
    activity.chartView.setCurrentViewport(activity.viewport);
  }
}
