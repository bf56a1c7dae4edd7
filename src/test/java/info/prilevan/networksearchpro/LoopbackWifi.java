package info.prilevan.networksearchpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * Test helper: a Wi-Fi connection on the loopback range 127.0.0.0/29 (this device 127.0.0.2,
 * gateway 127.0.0.1), where every address answers, to the AP "loopback", with a scan of four APs
 * on both bands.
 */
public final class LoopbackWifi {

    public static void connect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(info).setSSID("loopback");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-55);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("loopback", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -55, 2437),
                ShadowScanResult.newInstance("neighbour", "02:00:00:00:00:02", "[ESS]", -75, 2412),
                ShadowScanResult.newInstance("upstairs", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -65, 5220),
                ShadowScanResult.newInstance("office", "02:00:00:00:00:04", "[WPA2-EAP-CCMP][ESS]", -80, 5785)));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = address(127, 0, 0, 2);
        dhcp.gateway = address(127, 0, 0, 1);
        dhcp.netmask = address(255, 255, 255, 248);
        shadowOf(wifi).setDhcpInfo(dhcp);
        setWifiConnected(true);
    }

    public static void setWifiConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** Android keeps IPv4 addresses little-endian in an int. */
    private static int address(int a, int b, int c, int d) {
        return a | (b << 8) | (c << 16) | (d << 24);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void await(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
