package info.prilevan.networksearchpro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

/**
 * Tells in a toast whether the device has a connected network with internet.
 */
class InternetButtonClickListener implements View.OnClickListener {

  private final WifiStrengthScanActivity activity;

  InternetButtonClickListener(WifiStrengthScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    boolean online = ni != null && ni.isConnected();
    Toast.makeText(activity, online ? "Internet connection available" : "No internet connection", Toast.LENGTH_SHORT).show();
  }
}
