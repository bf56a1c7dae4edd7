package info.prilevan.networksearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.prilevan.network.Utils.NetStat;
import info.prilevan.networksearchpro.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_ConnectionsTest {

    static int count(ListAdapter a, String state, int port) {
        HashSet<NetStat.Connection> seen = new HashSet<NetStat.Connection>();
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            NetStat.Connection c = (NetStat.Connection) a.getItem(i);
            assertTrue("shown twice: " + c.src + ":" + c.srcPort, seen.add(c));
            if (c.state.equals(state) && (c.srcPort == port || c.dstPort == port)) n++;
        }
        return n;
    }

    @Test
    public void listsEachConnectionOnceAndFilters() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Socket client = new Socket("127.0.0.1", server.getLocalPort());
        Socket accepted = server.accept();
        int port = server.getLocalPort();

        Activity_Connections a = Robolectric.buildActivity(Activity_Connections.class).setup().get();
        Thread.sleep(800);   // the one load, 500 ms after setup
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listConnect);
        // established at first: both ends of our connection, nothing listening
        assertEquals(2, count(list.getAdapter(), "ESTBLSH", port));
        assertEquals(0, count(list.getAdapter(), "LISTEN", port));

        ((RadioButton) a.findViewById(R.id.listen)).performClick();
        assertEquals(1, count(list.getAdapter(), "LISTEN", port));
        assertEquals(0, count(list.getAdapter(), "ESTBLSH", port));

        ((RadioGroup) a.findViewById(R.id.rGroup)).clearCheck();
        assertEquals(1, count(list.getAdapter(), "LISTEN", port));
        assertEquals(2, count(list.getAdapter(), "ESTBLSH", port));
        client.close();
        accepted.close();
        server.close();
    }
}
