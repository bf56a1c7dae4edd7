package info.prilevan.networksearch.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Addresses of the current Wi-Fi connection, dotted.
 */
public class NetworkUtils {

  // #####[ Static methods ]####################################################

  public static String getDeviceIpAddress(Context context) {
    return Formatter.formatIpAddress(wifi(context).getConnectionInfo().getIpAddress());
  }

  public static String getAccessPointAddress(Context context) {
    return Formatter.formatIpAddress(wifi(context).getDhcpInfo().gateway);
  }

  private static WifiManager wifi(Context context) {
    return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }
}
