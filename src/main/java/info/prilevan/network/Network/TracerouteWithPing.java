package info.prilevan.network.Network;

import android.util.Log;

import info.prilevan.networksearchpro.PingActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute with the system ping: one echo per TTL from 1 upward, each hop handed to the
 * activity, until the host itself answers or maxTtl is reached.
 */
public class TracerouteWithPing {

    // "64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=0.29 ms" or "From 10.0.0.1 icmp_seq=1 Time to live exceeded"
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    private final PingActivity context;

    public TracerouteWithPing(PingActivity context) {
        this.context = context;
    }

    public void executeTraceroute(final String host, final int maxTtl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int ttl = 1; ttl <= maxTtl; ttl++) {
                    if (hop(host, ttl)) {
                        break;
                    }
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.stopProgressBar();
                    }
                });
            }
        }).start();
    }

    /**
     * Pings once with the given TTL and reports the hop; true when the host itself answered.
     */
    private boolean hop(String host, int ttl) {
        String ip = "*";
        float ms = 0;
        boolean answered = false, reached = false;
        try {
            long start = System.nanoTime();
            Process p = Runtime.getRuntime().exec(new String[] { "ping", "-n", "-c", "1", "-W", "1", "-t", "" + ttl, host });
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                Matcher from = FROM.matcher(line);
                if (!answered && from.find()) {
                    answered = true;
                    ip = from.group(1).replaceAll(":$", "");
                    Matcher time = TIME.matcher(line);
                    // A reply from the host carries its time; a router's "time exceeded" does not
                    reached = time.find();
                    ms = reached ? Float.parseFloat(time.group(1)) : (System.nanoTime() - start) / 1e6f;
                }
            }
            in.close();
            p.waitFor();
        } catch (Exception e) {
            Log.e("TracerouteWithPing", e.toString());
        }
        context.refreshTrace(new TracerouteContainer(ip, ms, answered));
        return reached;
    }
}
