package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.network.Utils.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ActivityDiscoveryTest {

    private ActivityController<ActivityDiscovery> controller;
    private ActivityDiscovery activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        LoopbackWifi.connect();
        controller = Robolectric.buildActivity(ActivityDiscovery.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.output);
    }

    @After
    public void stop() {
        activity.cancelTasks();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void awaitScanEnd() throws InterruptedException {
        final View progress = activity.findViewById(R.id.pbScan);
        LoopbackWifi.await(new LoopbackWifi.Condition() {
            public boolean holds() {
                return progress.getVisibility() != View.VISIBLE;
            }
        });
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private View row(String ip) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.list)).getText().toString();
            if (text.equals("IP : " + ip) || text.endsWith("(" + ip + ")")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String rowText(String ip) {
        return ((TextView) row(ip).findViewById(R.id.list)).getText().toString();
    }

    private void clickInRow(String ip, int id) {
        row(ip).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static HostBean host(String ip, String mac) {
        HostBean host = new HostBean();
        host.ipAddress = ip;
        host.hardwareAddress = mac;
        return host;
    }

    @Test
    public void opensEveryScreenFromItsButtonOrMenuItem() {
        assertEquals("Network Scanner", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString());
        click(R.id.btnWSS);
        assertEquals(WifiStrengthScanActivity.class.getName(), nextStarted());
        click(R.id.btnAPS);
        assertEquals(APScanListActivity.class.getName(), nextStarted());
        click(R.id.btnAPG);
        assertEquals(APGraphActivity.class.getName(), nextStarted());
        click(R.id.btnConnect);
        assertEquals(ConnectionsActivity.class.getName(), nextStarted());
        click(R.id.btnPing);
        assertEquals(IPToolsActivity.class.getName(), nextStarted());
        click(R.id.btnCell);
        assertEquals(CellActivity.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.help);
        assertEquals(HelpActivity.class.getName(), nextStarted());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=info.prilevan.networksearch"));

        // the speed app is not installed: its store page opens
        click(R.id.btn_speed);
        assertEquals("market://details?id=uk.co.broadbandspeedchecker",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scansTheDhcpRangeLeavingBlockedHostsOutAndStopsWhenPressedAgain() throws Exception {
        HashMap<String, String> blocked = new HashMap<String, String>();
        blocked.put("userIP", "127.0.0.4");
        blocked.put("macAddress", "0a:00:00:00:00:04");
        blocked.put("deviceName", "blocked");
        new BlockedIpTable(activity).insertIPData(blocked);

        click(R.id.btn_discover);
        assertEquals("Discovery started", ShadowToast.getTextOfLatestToast());
        View progress = activity.findViewById(R.id.pbScan);
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitScanEnd();
        assertEquals("127.0.0.1", ActivityNet.prefs.getString("ip_start", null));
        assertEquals("127.0.0.6", ActivityNet.prefs.getString("ip_end", null));
        for (String ip : new String[] { "127.0.0.1", "127.0.0.2", "127.0.0.3", "127.0.0.5", "127.0.0.6" }) {
            assertTrue(ip, row(ip) != null);
        }
        assertNull(row("127.0.0.4"));
        // this device shows its own MAC
        assertEquals("MAC : 02:11:22:33:44:55",
                ((TextView) row("127.0.0.2").findViewById(R.id.mac)).getText().toString());

        click(R.id.btn_discover);
        assertEquals(View.VISIBLE, progress.getVisibility());
        click(R.id.btn_discover);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void theDnsMethodFindsOnlyHostsWhoseNameResolvesAndTheBroadcastMethodScansAll() throws Exception {
        ActivityNet.prefs.edit().putString("discovery_method", "1").commit();
        click(R.id.btn_discover);
        awaitScanEnd();
        assertEquals("localhost (127.0.0.1)", rowText("127.0.0.1"));
        assertNull(row("127.0.0.3"));

        // the broadcast method has no task of its own: the default discovery runs
        ActivityNet.prefs.edit().putString("discovery_method", "2").commit();
        click(R.id.btn_discover);
        awaitScanEnd();
        assertTrue(row("127.0.0.3") != null);
    }

    @Test
    public void aScanEndingInTheBackgroundRescansLaterUntilTheScreenResumes() throws Exception {
        View progress = activity.findViewById(R.id.pbScan);
        click(R.id.btn_discover);
        controller.pause();
        awaitScanEnd();
        ShadowLooper.idleMainLooper(ActivityDiscovery.SLEEP_BACKGROUND, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitScanEnd();
        controller.resume();
        ShadowLooper.idleMainLooper(ActivityDiscovery.SLEEP_BACKGROUND, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    /** A gallery whose one image has no file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { null });
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedImageWithoutAFilePathIsRefused() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Intent picked = new Intent().setData(Uri.parse("content://gallery/1"));
        ActivityDiscovery.ipNameImage = "127.0.0.5";
        activity.onActivityResult(ActivityDiscovery.SCAN_PORT_RESULT, Activity.RESULT_OK, picked);
        assertEquals("The image can't be read", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.getSharedPreferences("imageDeviceType", 0).getString("127.0.0.5", ""));
    }

    @Test
    public void withoutWifiShowsTheToastAndOpensTheWifiPicker() {
        LoopbackWifi.setWifiConnected(false);
        click(R.id.btn_discover);
        assertEquals("Make sure you are in active WIFI connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.pbScan).getVisibility());
    }

    @Test
    public void hostRowsTrustRenameBlockSetIconAndOpenTools() {
        DatabaseHelper db = new DatabaseHelper(activity);
        // a started and stopped scan leaves an empty list that found hosts join
        click(R.id.btn_discover);
        click(R.id.btn_discover);
        activity.addHost(host("127.0.0.3", "0a:00:00:00:00:03"));
        activity.addHost(host("127.0.0.5", "0a:00:00:00:00:05"));
        activity.adapter.notifyDataSetChanged();
        assertEquals("Untrusted Device", ((TextView) row("127.0.0.3").findViewById(R.id.btn_scannetwork_add)).getText());

        clickInRow("127.0.0.3", R.id.btn_scannetwork_add);
        assertEquals(1, db.getDevice("0a:00:00:00:00:03").getCount());
        assertEquals("Trusted Device", ((TextView) row("127.0.0.3").findViewById(R.id.btn_scannetwork_add)).getText());

        clickInRow("127.0.0.3", R.id.btn_edit);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("printer");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("printer (127.0.0.3)", rowText("127.0.0.3"));
        Cursor stored = db.getDevice("0a:00:00:00:00:03");
        stored.moveToFirst();
        assertEquals("printer", stored.getString(stored.getColumnIndex("Hostname")));

        // the next scan finds the trusted device again under its stored name
        click(R.id.btn_discover);
        click(R.id.btn_discover);
        activity.addHost(host("127.0.0.3", "0a:00:00:00:00:03"));
        activity.addHost(host("127.0.0.5", "0a:00:00:00:00:05"));
        activity.adapter.notifyDataSetChanged();
        assertEquals("printer (127.0.0.3)", rowText("127.0.0.3"));
        clickInRow("127.0.0.3", R.id.btn_scannetwork_add);
        assertEquals(0, db.getDevice("0a:00:00:00:00:03").getCount());
        assertEquals("Untrusted Device", ((TextView) row("127.0.0.3").findViewById(R.id.btn_scannetwork_add)).getText());

        clickInRow("127.0.0.5", R.id.btn_block);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0a:00:00:00:00:05", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RouterLoginActivity.class.getName(), nextStarted());

        clickInRow("127.0.0.5", R.id.device_icon);
        Dialog icons = ShadowDialog.getLatestDialog();
        icons.findViewById(R.id.laptop_image).performClick();
        assertFalse(icons.isShowing());
        assertNotEquals("", activity.getSharedPreferences("imageDeviceType", 0).getString("127.0.0.5", ""));
        ImageView icon = (ImageView) row("127.0.0.5").findViewById(R.id.device_icon);
        assertNotEquals(R.drawable.ic_devices_default, shadowOf(icon.getDrawable()).getCreatedFromResId());

        clickInRow("127.0.0.5", R.id.btn_ping);
        Intent ping = shadowOf(activity).getNextStartedActivity();
        assertEquals(PingActivity.class.getName(), ping.getComponent().getClassName());
        assertEquals("127.0.0.5", ping.getStringExtra("ip"));
        clickInRow("127.0.0.5", R.id.btn_ports);
        Intent ports = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPortscan.class.getName(), ports.getComponent().getClassName());
        assertEquals("127.0.0.5", ports.getStringExtra("ip"));

        // a host blocked after it was listed leaves the list with its row
        HashMap<String, String> blocked = new HashMap<String, String>();
        blocked.put("userIP", "127.0.0.3");
        blocked.put("macAddress", "0a:00:00:00:00:03");
        blocked.put("deviceName", "Unknown");
        new BlockedIpTable(activity).insertIPData(blocked);
        activity.adapter.notifyDataSetChanged();
        assertNull(row("127.0.0.3"));
        // the next redraw shows the host that remains, in the one row left
        activity.adapter.notifyDataSetChanged();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row("127.0.0.5") != null);
    }
}
