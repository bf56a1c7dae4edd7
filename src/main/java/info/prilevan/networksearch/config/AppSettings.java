package info.prilevan.networksearch.config;

import android.content.Context;

import info.prilevan.networksearch.device.wifi.AppInitializer;

/**
 * Settings that the screens of the older version read.
 */
public class AppSettings {

    /**
     * The icon ActivityDiscovery stored for this IP (a Base64 PNG), "" when none.
     */
    public static String getDeviceImage(String ipAddress) {
        return AppInitializer.context.getSharedPreferences("imageDeviceType", Context.MODE_PRIVATE).getString(ipAddress, "");
    }
}
