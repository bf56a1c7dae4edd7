package info.prilevan.networksearchpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WhoISActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(0);
    }

    @After
    public void pointBack() throws Exception {
        StubServer.start(0);
    }

    static WhoISActivity lookUp(String ip) throws InterruptedException {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WhoISActivity.class).putExtra("ip", ip);
        WhoISActivity a = Robolectric.buildActivity(WhoISActivity.class, it).setup().get();
        TextView infos = a.findViewById(R.id.infos);
        for (int i = 0; i < 200 && infos.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    static String infos(WhoISActivity a) {
        return ((TextView) a.findViewById(R.id.infos)).getText().toString();
    }

    @Test
    public void knownIpShowsPlaceAndMarker() throws Exception {
        WhoISActivity a = lookUp("81.2.69.142");
        assertEquals("IP : 81.2.69.142\nCountry : United Kingdom\nCity : London\nTimezone : Europe/London", infos(a));
        GoogleMap map = ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.markers.size());
        MarkerOptions m = map.markers.get(0);
        assertEquals("81.2.69.142", m.getTitle());
        assertEquals(51.5142, m.getPosition().latitude, 1e-9);
        assertEquals(-0.0931, m.getPosition().longitude, 1e-9);
    }

    @Test
    public void unknownIpOrServerDownShowsNone() throws Exception {
        String none = "\nCountry : None\nCity : None\nTimezone : None";
        assertEquals("IP : 10.1.2.3" + none, infos(lookUp("10.1.2.3")));

        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + free.getLocalPort());
        free.close();
        WhoISActivity a = lookUp("81.2.69.142");
        assertEquals("IP : 81.2.69.142" + none, infos(a));
        assertTrue(((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap().markers.isEmpty());
    }
}
