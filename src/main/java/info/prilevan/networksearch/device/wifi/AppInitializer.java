package info.prilevan.networksearch.device.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Holds the application context and the app's WifiManager from the app's start.
 */
public class AppInitializer {

  // #####[ Static attributes ]#################################################

  public static Context context;

  private static WifiManager wifiManager;

  // #####[ Static methods ]####################################################

  public static void init(Context appContext) {
    context = appContext;
    wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * The latest scan results of the app's WifiManager.
   */
  public static List<ScanResult> getScanResults() {
    return wifiManager.getScanResults();
  }
}
