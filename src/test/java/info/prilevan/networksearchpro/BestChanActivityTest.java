package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class BestChanActivityTest {

  @Before
  public void scan() {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    shadowOf(wifi).setScanResults(Arrays.asList(
        ShadowScanResult.newInstance("a", "aa:aa:aa:aa:aa:01", "[ESS]", -50, 2462),
        ShadowScanResult.newInstance("b", "aa:aa:aa:aa:aa:02", "[ESS]", -60, 2437),
        ShadowScanResult.newInstance("c", "aa:aa:aa:aa:aa:03", "[ESS]", -70, 2462),
        ShadowScanResult.newInstance("d", "aa:aa:aa:aa:aa:04", "[ESS]", -70, 2412),
        ShadowScanResult.newInstance("e", "aa:aa:aa:aa:aa:05", "[ESS]", -80, 2437),
        ShadowScanResult.newInstance("f", "aa:aa:aa:aa:aa:06", "[ESS]", -80, 2462),
        ShadowScanResult.newInstance("g", "aa:aa:aa:aa:aa:07", "[ESS]", -60, 5180)));
  }

  private static void rssiBroadcast() {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The list as "channel=count" rows, top to bottom. */
  private static String rows(BestChanActivity a) {
    ListView list = (ListView) a.findViewById(R.id.listAP);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      sb.append(((TextView) row.findViewById(R.id.bestChanName)).getText()).append('=')
          .append(((TextView) row.findViewById(R.id.bestChanNum)).getText()).append(';');
    }
    return sb.toString();
  }

  @Test
  public void listsUsedChannelsLeastCrowdedFirst() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    BestChanActivity a = Robolectric.buildActivity(BestChanActivity.class).setup().get();
    assertEquals("", rows(a));
    rssiBroadcast();
    // the 5 GHz AP is left out, and the rows get height above the banner
    assertEquals("Chan : 1=1;Chan : 6=2;Chan : 11=3;", rows(a));
    assertTrue(a.findViewById(R.id.listAP).getHeight() > 0);
  }

  @Test
  public void withoutPermissionAsksAndFillsOnGrant() {
    BestChanActivity a = Robolectric.buildActivity(BestChanActivity.class).setup().get();
    rssiBroadcast();
    assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals("", rows(a));

    // Refused: the list stays empty; granted: it fills
    a.onRequestPermissionsResult(74565, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals("", rows(a));
    a.onRequestPermissionsResult(74565, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals("Chan : 1=1;Chan : 6=2;Chan : 11=3;", rows(a));
  }

  @Test
  public void grantAfterRotationFillsTheList() {
    ActivityController<BestChanActivity> c = Robolectric.buildActivity(BestChanActivity.class).setup();
    rssiBroadcast();
    // rotated while asking: the new screen gets the answer before any broadcast
    c.recreate();
    c.get().onRequestPermissionsResult(74565, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals("Chan : 1=1;Chan : 6=2;Chan : 11=3;", rows(c.get()));
  }
}
