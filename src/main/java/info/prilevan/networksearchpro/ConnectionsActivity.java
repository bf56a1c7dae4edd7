/*
 * Lists the device's network connections, read through NetStat, in a ListConnAdapter. Tapping a
 * row opens WhoISActivity with that connection's destination address. A radio group narrows the
 * list to established or listening connections, or shows all. The screen orientation follows the
 * stored rotate preference, and analytics get a screen hit on creation and start and stop reports.
 */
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.ListConnAdapter;
import info.prilevan.network.Utils.NetStat;

import java.util.ArrayList;

public class ConnectionsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListConnAdapter adapter;
    private ListView list;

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
        setContentView(R.layout.activity_connections);
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        toolbar.setTitle(getResources().getString(R.string.connections));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Get the tracker
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Connections_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");
        list = (ListView) findViewById(R.id.listConnect);
        NetStat ns = new NetStat();
        // Declared final so the click listener below can read the same list the adapter was built
        // from.
        final ArrayList<NetStat.Connection> connections = ns.getConnections();
        adapter = new ListConnAdapter(this, 0, connections);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent it = new Intent(ConnectionsActivity.this, WhoISActivity.class);
                // The destination field of the connection at the tapped position is passed under
                // the "ip" key for WhoISActivity to read.
                it.putExtra("ip", connections.get(position).dst);
                startActivity(it);
            }
        });

        // Both buttons are final so the change listener can check them; when neither is checked
        // the adapter is asked for "ALL".
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.rGroup);
        final RadioButton established = (RadioButton) findViewById(R.id.estab);
        final RadioButton listening = (RadioButton) findViewById(R.id.listen);

        // The keys "ESTBLSH", "LISTEN" and "ALL" are handed to ListConnAdapter.filter, which does
        // the narrowing.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Filter the list by the checked radio button

                if (established.isChecked())
                    adapter.filter("ESTBLSH");
                else if (listening.isChecked())
                    adapter.filter("LISTEN");
                else
                    adapter.filter("ALL");

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Report the activity start to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Report the activity stop to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
