package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.synetro.progressviews.CircleSegmentBar;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiStrengthScanActivityTest {

  // 10.0.0.x as the little-endian int DhcpInfo holds
  private static int ip(int last) {
    return 10 | (last << 24);
  }

  @Before
  public void connect() throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("home");
    shadowOf(info).setBSSID("aa:aa:aa:aa:aa:01");
    shadowOf(info).setRssi(-60);
    shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
    shadowOf(wifi).setConnectionInfo(info);
    DhcpInfo d = new DhcpInfo();
    d.netmask = 0x00ffffff;
    d.gateway = ip(1);
    d.serverAddress = ip(2);
    d.leaseDuration = 3725;
    shadowOf(wifi).setDhcpInfo(d);
    shadowOf(wifi).setScanResults(Arrays.asList(
        ShadowScanResult.newInstance("cafe", "aa:aa:aa:aa:aa:02", "[ESS]", -80, 2412),
        ShadowScanResult.newInstance("home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
  }

  private static String text(WifiStrengthScanActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void showsSignalDhcpAndTicks() throws Exception {
    WifiStrengthScanActivity a = Robolectric.buildActivity(WifiStrengthScanActivity.class).setup().get();
    assertTrue(text(a, R.id.rssi).startsWith("SSID : ") && text(a, R.id.rssi).contains("home"));
    assertEquals("-60 dBm", text(a, R.id.lev));
    assertEquals(70, ((CircleSegmentBar) a.findViewById(R.id.segment_bar)).getProgress());
    assertEquals("10.0.0.23", text(a, R.id.textViewIP));
    assertEquals("255.255.255.0", text(a, R.id.textViewSubnet));
    assertEquals("10.0.0.1", text(a, R.id.textViewGateway));
    assertEquals("10.0.0.2", text(a, R.id.textViewDHCP));
    assertEquals("01:02:05(hh:mm:ss)", text(a, R.id.textViewDHCPLease));

    LineChartView chart = (LineChartView) a.findViewById(R.id.chart);
    int points = chart.getLineChartData().getLines().get(0).getValues().size();
    Thread.sleep(1200);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(chart.getLineChartData().getLines().get(0).getValues().size() > points);
    assertTrue(text(a, R.id.infos).contains("Encryption  :  [WPA2-PSK-CCMP][ESS]"));
    assertTrue(text(a, R.id.infos).contains("Freq   :  2437 MHz"));
    a.onBackPressed();
  }

  @Test
  public void stopsTickingWhenDestroyed() throws Exception {
    ActivityController<WifiStrengthScanActivity> c = Robolectric.buildActivity(WifiStrengthScanActivity.class).setup();
    List<PointValue> values = ((LineChartView) c.get().findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues();
    Thread.sleep(300);
    // left by Home, then destroyed by the system
    c.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
    int points = values.size();
    Thread.sleep(1200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(points, values.size());
  }

  @Test
  public void buttonsToastInternetStateAndMyIp() {
    WifiStrengthScanActivity a = Robolectric.buildActivity(WifiStrengthScanActivity.class).setup().get();
    a.findViewById(R.id.btn_myip).performClick();
    assertEquals("My IP : 10.0.0.23", ShadowToast.getTextOfLatestToast());
    a.findViewById(R.id.btn_internet).performClick();
    assertEquals("Internet connection available", ShadowToast.getTextOfLatestToast());
    a.onBackPressed();
  }
}
