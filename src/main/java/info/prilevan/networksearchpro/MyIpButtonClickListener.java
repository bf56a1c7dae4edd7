package info.prilevan.networksearchpro;

import android.view.View;
import android.widget.Toast;

import info.prilevan.networksearch.util.NetworkUtils;

/**
 * Shows this device's Wi-Fi IP address in a toast.
 */
class MyIpButtonClickListener implements View.OnClickListener {

  private final WifiStrengthScanActivity activity;

  MyIpButtonClickListener(WifiStrengthScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Toast.makeText(activity, "My IP : " + NetworkUtils.getDeviceIpAddress(activity), Toast.LENGTH_SHORT).show();
  }
}
