package info.prilevan.networksearchpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bacocco.speedtestmini.SpeedGauge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    /** The label shows the gauge's value with a unit; the gauge's end is the next of 10, 100, 1000 above it. */
    static void assertRate(String prefix, TextView label, SpeedGauge gauge) {
        Matcher m = Pattern.compile(prefix + ": (\\d+)[.,](\\d\\d) (Mbits|Kbits|bits)/sec").matcher(label.getText());
        assertTrue(label.getText().toString(), m.matches());
        double shown = Double.parseDouble(m.group(1) + "." + m.group(2));
        assertTrue(shown > 0);
        assertEquals(shown, gauge.getValue(), 0.005);
        double end = gauge.getValue() > 100 ? 1000 : gauge.getValue() > 10 ? 100 : 10;
        assertEquals(end, gauge.getEndValue(), 0);
    }

    /** Waits for the running test to end, which enables the button again, and checks both rates. */
    static void assertEnds(SpeedTestActivity a) throws InterruptedException {
        Button b = a.findViewById(R.id.btfdtest);
        for (int i = 0; i < 600 && !b.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(b.isEnabled());
        assertRate("DOWNLOAD", (TextView) a.findViewById(R.id.txtResultD), (SpeedGauge) a.findViewById(R.id.speedGauge1));
        assertRate("UPLOAD", (TextView) a.findViewById(R.id.txtResultU), (SpeedGauge) a.findViewById(R.id.speedGauge2));
    }

    @Test
    public void buttonRunsTestAgainstStubServer() throws Exception {
        StubServer.start(0);
        SpeedTestActivity a = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        a.findViewById(R.id.btfdtest).performClick();
        assertFalse(a.findViewById(R.id.btfdtest).isEnabled());
        assertEnds(a);
    }

    @Test
    public void rotatedScreenShowsTheRunningTest() throws Exception {
        StubServer.start(0);
        ActivityController<SpeedTestActivity> c = Robolectric.buildActivity(SpeedTestActivity.class).setup();
        c.get().findViewById(R.id.btfdtest).performClick();
        SpeedTestActivity a = c.recreate().get();
        assertEnds(a);
    }
}
