package info.prilevan.network.Network;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Adapts the per-host timeout of a scan to the time the indicator host takes to answer.
 */
public class RateControl {

    private static final String TAG = "RateControl";
    private static final int RATE_MIN = 100; // ms
    private static final int RATE_MAX = 2000; // ms

    public String indicator = null;
    public int rate = 800; // ms

    /**
     * Times one reachability probe of the indicator and sets the rate to twice that time, within
     * RATE_MIN and RATE_MAX. An unanswered probe leaves the rate unchanged.
     */
    public void adaptRate() {
        try {
            long begin = System.nanoTime();
            if (InetAddress.getByName(indicator).isReachable(RATE_MAX)) {
                int response = (int) ((System.nanoTime() - begin) / 1000000);
                rate = Math.max(RATE_MIN, Math.min(RATE_MAX, 2 * response));
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
