package info.prilevan.networksearchpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPortscanTest {

    /** A listening socket on a free loopback port in 1..1024, tried from the top. */
    private static ServerSocket listenBelow1025(int from) {
        for (int port = from; port > 0; port--) {
            try {
                return new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
            } catch (IOException busy) {
                // taken: try the next one
            }
        }
        throw new AssertionError("no free port");
    }

    @Test
    public void listsAnOpenLoopbackPortAndNotAClosedOne() throws Exception {
        ServerSocket open = listenBelow1025(1024);
        ServerSocket closing = listenBelow1025(open.getLocalPort() - 1);
        int closed = closing.getLocalPort();
        closing.close();
        try {
            Intent intent = new Intent().putExtra("ip", "127.0.0.1");
            ActivityPortscan activity = Robolectric.buildActivity(ActivityPortscan.class, intent).setup().get();
            final View progress = activity.findViewById(R.id.progressPorts);
            LoopbackWifi.await(new LoopbackWifi.Condition() {
                public boolean holds() {
                    return progress.getVisibility() == View.GONE;
                }
            });
            ListAdapter ports = ((ListView) activity.findViewById(R.id.listPorts)).getAdapter();
            List<Object> listed = new ArrayList<Object>();
            for (int i = 0; i < ports.getCount(); i++) {
                listed.add(ports.getItem(i));
            }
            assertTrue(listed.toString(), listed.contains(open.getLocalPort() + "/tcp open"));
            assertFalse(listed.contains(closed + "/tcp open"));
        } finally {
            open.close();
        }
    }
}
