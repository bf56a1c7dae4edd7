package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import info.prilevan.network.Utils.BlockedIpTable;

@RunWith(RobolectricTestRunner.class)
public class BlockIPActivityTest {

    private static void block(BlockedIpTable table, String ip, String mac) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("userIP", ip);
        row.put("macAddress", mac);
        row.put("deviceName", "dev");
        table.insertIPData(row);
    }

    @Test
    public void listsBlockedDevicesAndDeletesOneAfterAsking() {
        BlockedIpTable table = new BlockedIpTable(RuntimeEnvironment.getApplication());
        block(table, "127.0.0.4", "0a:00:00:00:00:04");
        block(table, "127.0.0.6", "0a:00:00:00:00:06");
        BlockIPActivity activity = Robolectric.buildActivity(BlockIPActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.blockDeviceList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("IP : 127.0.0.4", ((TextView) list.getChildAt(0).findViewById(R.id.ipaddress)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete_ip).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(table.fetchBlockIPDataSingle("127.0.0.4"));
        assertTrue(table.fetchBlockIPDataSingle("127.0.0.6"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("IP : 127.0.0.6", ((TextView) list.getChildAt(0).findViewById(R.id.ipaddress)).getText().toString());
    }
}
