package info.prilevan.network.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.Arrays;

/**
 * This device's Wi-Fi network: its address, the prefix length from the DHCP netmask and the
 * gateway. Two instances of the same network have the same hashCode.
 */
public class NetInfo {

    public static String myIpAddress = "0.0.0.0";
    public static String myMacAddress = "00:00:00:00:00:00";

    public String ip = "0.0.0.0";
    public int cidr = 24;
    public String gatewayIp = "0.0.0.0";

    public NetInfo(Context ctxt) {
        WifiManager wifi = (WifiManager) ctxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        DhcpInfo dhcp = wifi.getDhcpInfo();
        ip = Formatter.formatIpAddress(info.getIpAddress());
        gatewayIp = Formatter.formatIpAddress(dhcp.gateway);
        // An unknown netmask keeps the /24 default.
        if (dhcp.netmask != 0) {
            cidr = Integer.bitCount(dhcp.netmask);
        }
        myIpAddress = ip;
        if (info.getMacAddress() != null) {
            myMacAddress = info.getMacAddress();
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { ip, cidr, gatewayIp });
    }

    public static boolean isConnected(Context ctxt) {
        ConnectivityManager cm = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * "192.168.1.10" gives 3232235786.
     */
    public static long getUnsignedLongFromIp(String ip_addr) {
        String[] a = ip_addr.split("\\.");
        return (Long.parseLong(a[0]) << 24) + (Long.parseLong(a[1]) << 16) + (Long.parseLong(a[2]) << 8)
                + Long.parseLong(a[3]);
    }

    public static String getIpFromLongUnsigned(long ip_long) {
        return ((ip_long >> 24) & 0xFF) + "." + ((ip_long >> 16) & 0xFF) + "." + ((ip_long >> 8) & 0xFF) + "."
                + (ip_long & 0xFF);
    }
}
