package info.prilevan.networksearchpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

/**
 * Takes an IP or host name and opens PingActivity to ping (mode 0) or traceroute (mode 1) it.
 */
public class IPToolsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText ipInput;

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
        setContentView(R.layout.activity_ip_tools);
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        toolbar.setTitle(getResources().getString(R.string.main_button_IP_Tools));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Get the tracker
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("IP_Tools_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        ipInput = (EditText) findViewById(R.id.ipInput);
        ((Button) findViewById(R.id.pingButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPing(0);
            }
        });
        ((Button) findViewById(R.id.traceButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPing(1);
            }
        });
    }

    private void openPing(int mode) {
        Intent i = new Intent(this, PingActivity.class);
        i.putExtra("ip", ipInput.getText().toString().trim());
        i.putExtra("mode", mode);
        startActivity(i);
    }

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
}
