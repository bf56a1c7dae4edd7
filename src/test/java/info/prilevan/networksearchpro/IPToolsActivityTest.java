package info.prilevan.networksearchpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPToolsActivityTest {

    /** Types the address, presses the button and opens the PingActivity it asks for; waits until its progress bar is gone. */
    static PingActivity open(int button) throws InterruptedException {
        IPToolsActivity tools = Robolectric.buildActivity(IPToolsActivity.class).setup().get();
        ((EditText) tools.findViewById(R.id.ipInput)).setText("127.0.0.1");
        tools.findViewById(button).performClick();
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PingActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("127.0.0.1", it.getStringExtra("ip"));
        PingActivity ping = Robolectric.buildActivity(PingActivity.class, it).setup().get();
        View progress = ping.findViewById(R.id.progressBarPing);
        for (int i = 0; i < 400 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        return ping;
    }

    @Test
    public void pingShowsSystemPingOutput() throws Exception {
        String out = ((TextView) open(R.id.pingButton).findViewById(R.id.term)).getText().toString();
        assertTrue(out, out.contains("64 bytes from 127.0.0.1"));
        assertTrue(out, out.contains("4 packets transmitted, 4 received"));
    }

    @Test
    public void tracerouteShowsOneSuccessfulHop() throws Exception {
        String out = ((TextView) open(R.id.traceButton).findViewById(R.id.term)).getText().toString().trim();
        assertTrue(out, out.matches("127\\.0\\.0\\.1 \\d+\\.? ms success"));
    }
}
