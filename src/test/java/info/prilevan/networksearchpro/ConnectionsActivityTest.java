package info.prilevan.networksearchpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import info.prilevan.network.Utils.NetStat;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityTest {

    ServerSocket server;
    Socket client, accepted;

    @Before
    public void openLoopbackConnection() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        client = new Socket("127.0.0.1", server.getLocalPort());
        accepted = server.accept();
    }

    @After
    public void close() throws Exception {
        client.close();
        accepted.close();
        server.close();
    }

    /** The row of our listening socket or of the client side of our established connection. */
    static int find(ListAdapter a, String state, int port, boolean local) {
        for (int i = 0; i < a.getCount(); i++) {
            NetStat.Connection c = (NetStat.Connection) a.getItem(i);
            if (c.state.equals(state) && (local ? c.srcPort : c.dstPort) == port) return i;
        }
        return -1;
    }

    @Test
    public void listsFiltersAndOpensWhoIs() {
        ConnectionsActivity a = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listConnect);
        int port = server.getLocalPort();
        assertTrue(find(list.getAdapter(), "LISTEN", port, true) >= 0);
        assertTrue(find(list.getAdapter(), "ESTBLSH", port, false) >= 0);

        ((RadioButton) a.findViewById(R.id.estab)).performClick();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertEquals("ESTBLSH", ((NetStat.Connection) list.getAdapter().getItem(i)).state);
        int row = find(list.getAdapter(), "ESTBLSH", port, false);
        assertTrue(row >= 0);
        assertEquals("127.0.0.1", ((NetStat.Connection) list.getAdapter().getItem(row)).dst);

        list.performItemClick(null, row, row);
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WhoISActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("127.0.0.1", it.getStringExtra("ip"));

        ((RadioButton) a.findViewById(R.id.listen)).performClick();
        assertEquals(-1, find(list.getAdapter(), "ESTBLSH", port, false));
        assertTrue(find(list.getAdapter(), "LISTEN", port, true) >= 0);
    }
}
