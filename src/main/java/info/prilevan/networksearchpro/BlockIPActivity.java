/*
 * Lists the IP addresses stored in BlockedIpTable and offers a button that opens
 * RouterLoginActivity. onCreate applies the rotation preference, sets up the toolbar and reports a
 * screen view. It then reads every blocked entry once, logs each address and binds the entries to
 * a BlockIpAdapter. The list is loaded only in onCreate, so entries changed elsewhere appear only
 * after the activity is created again. onStart and onStop report the span during which the screen
 * is visible to Google Analytics.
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
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.BlockIpAdapter;
import info.prilevan.network.Utils.BlockIpModel;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.network.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockIPActivity extends AppCompatActivity {

    /**
     * The empty initial list is replaced in onCreate by the result of fetchAllBlockIPData.
     */
    List<BlockIpModel> blockdevice = new ArrayList<>();

    HashMap<String,String> deviceDetails;

    ListView blockDeviceList;
    Button reset_router_table;

    BlockIpAdapter deviceAdapter;
    private Toolbar toolbar;
    BlockedIpTable databaseBlockedIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Cargamos todos los Setting
        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        //Rotamos
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        // isRotate, defaulting to Constants.ROTATE, chooses sensor orientation when true and a
        // portrait lock otherwise.
        if(rotate)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_block_ip);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.block_ip_activity));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        t.setScreenName("block_Page");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Log.e("analytics events", "DONE");

        // Built with the application context rather than with the activity itself.
        databaseBlockedIp = new BlockedIpTable(getApplicationContext());
        deviceDetails = new HashMap<>();
        blockDeviceList = (ListView)findViewById(R.id.blockDeviceList);
        reset_router_table = (Button)findViewById(R.id.reset_router_table);
        blockdevice = databaseBlockedIp.fetchAllBlockIPData();
        // Each stored entry's address goes to the error log; an empty table logs nothing and
        // leaves the list empty.
        for(int i =0; i < blockdevice.size(); i++){
            Log.e("Blocked devicep",blockdevice.get(i).getIpAddress());

        }
        deviceAdapter = new BlockIpAdapter(this,0,blockdevice);
        blockDeviceList.setAdapter(deviceAdapter);

        reset_router_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the router login screen on top of this one, which stays on the back stack.
                Intent routerIntent = new Intent(BlockIPActivity.this,RouterLoginActivity.class);
                startActivity(routerIntent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that analytics can measure how long the
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
