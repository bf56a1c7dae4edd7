package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class APScanListActivityTest {

  private WifiManager wifi;

  @Before
  public void scan() {
    wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    shadowOf(wifi).setScanResults(Arrays.asList(
        ShadowScanResult.newInstance("home", "aa:aa:aa:aa:aa:01", "[WPA2-PSK-CCMP][ESS]", -55, 2437),
        ShadowScanResult.newInstance("cafe", "aa:aa:aa:aa:aa:02", "[ESS]", -80, 2484),
        ShadowScanResult.newInstance("office", "aa:aa:aa:aa:aa:03", "[WPA2-EAP-CCMP]", -65, 5180)));
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void listsEveryApWithItsDetails() {
    APScanListActivity a = Robolectric.buildActivity(APScanListActivity.class).setup().get();
    ListView list = (ListView) a.findViewById(R.id.listAP);
    assertEquals(3, list.getAdapter().getCount());

    View row = list.getAdapter().getView(0, null, list);
    assertEquals("home", text(row, R.id.apName));
    assertEquals("MAC {aa:aa:aa:aa:aa:01}", text(row, R.id.apMac));
    assertEquals("Channel : 6", text(row, R.id.apChan));
    assertEquals("Frequency : 2437 MHz", text(row, R.id.apFreq));
    assertEquals("[WPA2-PSK-CCMP][ESS]", text(row, R.id.apSec));
    assertEquals("-55 dBm", text(row, R.id.apLevV));
    assertEquals("Channel : 14", text(list.getAdapter().getView(1, null, list), R.id.apChan));
    assertEquals("Channel : 36", text(list.getAdapter().getView(2, null, list), R.id.apChan));
  }

  @Test
  public void bandButtonsFilterTheList() {
    APScanListActivity a = Robolectric.buildActivity(APScanListActivity.class).setup().get();
    ListView list = (ListView) a.findViewById(R.id.listAP);

    a.findViewById(R.id.chan5).performClick();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("office", ((ScanResult) list.getAdapter().getItem(0)).SSID);

    a.findViewById(R.id.chan2).performClick();
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("cafe", ((ScanResult) list.getAdapter().getItem(1)).SSID);

    a.findViewById(R.id.chanAll).performClick();
    assertEquals(3, list.getAdapter().getCount());
  }

  @Test
  public void tappingAnApAndTypingAPassphraseAddsTheNetwork() {
    APScanListActivity a = Robolectric.buildActivity(APScanListActivity.class).setup().get();
    ListView list = (ListView) a.findViewById(R.id.listAP);

    // Cancel closes the dialog and adds nothing
    shadowOf(list).performItemClick(0);
    Dialog dg = ShadowDialog.getLatestDialog();
    assertTrue(dg.isShowing());
    dg.findViewById(R.id.button3).performClick();
    assertTrue(!dg.isShowing());
    assertEquals(0, wifi.getConfiguredNetworks().size());

    shadowOf(list).performItemClick(0);
    dg = ShadowDialog.getLatestDialog();
    ((EditText) dg.findViewById(R.id.editText)).setText("secret pass");
    dg.findViewById(R.id.button2).performClick();
    assertTrue(!dg.isShowing());

    List<WifiConfiguration> nets = wifi.getConfiguredNetworks();
    assertEquals("\"home\"", nets.get(0).SSID);
    assertEquals("\"secret pass\"", nets.get(0).preSharedKey);
  }
}
