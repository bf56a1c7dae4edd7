package info.prilevan.network.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import info.prilevan.networksearchpro.LoopbackWifi;

@RunWith(RobolectricTestRunner.class)
public class NetInfoTest {

    @Test
    public void readsTheNetworkAndTellsAChangedOneApart() throws Exception {
        LoopbackWifi.connect();
        Context app = RuntimeEnvironment.getApplication();
        NetInfo net = new NetInfo(app);
        assertEquals("127.0.0.2", net.ip);
        assertEquals(29, net.cidr);
        assertEquals("127.0.0.1", net.gatewayIp);
        assertEquals("02:11:22:33:44:55", NetInfo.myMacAddress);
        // the same network hashes alike, so a resume does not cancel a running scan
        assertEquals(net.hashCode(), new NetInfo(app).hashCode());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo wider = wifi.getDhcpInfo();
        wider.netmask = 0x00FFFFFF; // 255.255.255.0
        Shadows.shadowOf(wifi).setDhcpInfo(wider);
        NetInfo changed = new NetInfo(app);
        assertEquals(24, changed.cidr);
        assertNotEquals(net.hashCode(), changed.hashCode());

        assertEquals(3232235786L, NetInfo.getUnsignedLongFromIp("192.168.1.10"));
        assertEquals("255.255.255.254", NetInfo.getIpFromLongUnsigned(NetInfo.getUnsignedLongFromIp("255.255.255.254")));
    }

    @Test
    public void namesVendorsFromTheOuiTableAndKnowsNoLoopbackMac() {
        assertEquals("Raspberry Pi Foundation", HardwareAddress.getNicVendor("b8:27:eb:12:34:56"));
        assertNull(HardwareAddress.getNicVendor("02:11:22:33:44:55"));
        assertEquals("00:00:00:00:00:00", HardwareAddress.getHardwareAddress("127.0.0.3"));
    }
}
