package info.prilevan.networksearch.config;

import info.prilevan.networksearch.device.wifi.AppInitializer;

/**
 * Settings that the screens of the older version read.
 */
public class AppSettings {

    /**
     * The icon ActivityDiscovery stored for this IP (a Base64 PNG), "" when none.
     */
    public static String getDeviceImage(String ipAddress) {
        return AppInitializer.context.getSharedPreferences("imageDeviceType", 0).getString(ipAddress, "");
    }
}
