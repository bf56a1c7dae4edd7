package info.prilevan.networksearchpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Network.TracerouteContainer;
import info.prilevan.network.Network.TracerouteWithPing;
import info.prilevan.network.Utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Pings or traceroutes the address in the "ip" extra and appends the output to term.
 */
public class PingActivity extends AppCompatActivity {

    public static final String tag = "TraceroutePing";
    /**
     * Hop limit passed to the traceroute.
     */
    private final int maxTtl = 40;
    private ProgressBar progressBarPing;
    private TextView term;
    private TracerouteWithPing tracerouteWithPing;
    private ArrayList<TracerouteContainer> traces;
    private Toolbar toolbar;
    public static final String INTENT_TRACE = "INTENT_TRACE";

    /**
     * Runs the system ping with 4 echo requests and blocks until its output ends, so it must not
     * run on the UI thread. The whole text so far is reposted to the UI after each line.
     */
    private void ping(final String ip) {
        final String[] pingCmd = new String[] { "ping", "-c", "4", ip };

        try {
            String pingResult = "";
            Runtime r = Runtime.getRuntime();
            Process p = r.exec(pingCmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                pingResult += inputLine+"\n\n";
                // Copied to a final local so the Runnable can capture the current text.
                final String finalPingResult = pingResult;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        term.setText(finalPingResult);
                    }
                });

            }
            in.close();

        } catch (IOException e) {
            System.out.println(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_ping);

        term = (TextView) findViewById(R.id.term);
        progressBarPing = (ProgressBar) findViewById(R.id.progressBarPing);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.ap_graph_header));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        mTracker.setScreenName("Ping_Trace_Page");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Log.e("analytics events", "DONE");

        ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);

        tracerouteWithPing = new TracerouteWithPing(this);
        traces = new ArrayList<TracerouteContainer>();

        final String ip = getIntent().getStringExtra("ip");
        int mode = getIntent().getIntExtra("mode", 0);
        // Any mode other than 1 pings, including a missing extra, which reads as 0.
        switch (mode) {
            default:
                toolbar.setTitle(getResources().getString(R.string.ping));
                AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        startProgressBar();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        ping(ip);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        stopProgressBar();
                    }
                };
                at.execute();
                break;
            case 1:
                toolbar.setTitle(getResources().getString(R.string.trace));

                traceRoute(ip);
                break;

        }

    }

    /**
     * Starts the progress bar; results arrive one hop at a time through refreshTrace.
     */
    private void traceRoute(String ip) {
        startProgressBar();
        tracerouteWithPing.executeTraceroute(ip, maxTtl);
    }

    /**
     * May be called from any thread. The list and the text are only changed on the UI thread.
     */
    public void refreshTrace(final TracerouteContainer trace) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                traces.add(trace);
                String ms = "" + trace.getMs();
                // Keeps characters up to and including the dot, so 12.345 becomes "12.".
                if (ms.contains(".")) {
                    ms = ms.substring(0, ms.indexOf(".") + 1);
                }
                String line = trace.getIp() + " " + ms + " ms ";
                if (trace.isSuccessful()) {
                    line += getString(R.string.success);
                } else {
                    line += getString(R.string.failure);
                }
                line += "\n\n";
                term.setText(term.getText() + line);
            }
        });
    }

    /**
     * Reports activity start and stop to analytics so screen time is tracked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void startProgressBar() {
        progressBarPing.setVisibility(View.VISIBLE);
        progressBarPing.setIndeterminate(true);
    }

    public void stopProgressBar() {
        progressBarPing.setVisibility(View.GONE);
    }
}
