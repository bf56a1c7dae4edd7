/*
 * Shows the Wi-Fi access points from the latest scan in a list that a BestChanAdapter draws from a
 * ScanResult list. onCreate applies the saved rotation setting and sets up the toolbar, an
 * analytics screen view and a banner ad. If Wi-Fi is not connected, it warns the user and opens
 * the Wi-Fi picker. It then registers a receiver for signal-strength broadcasts. While Wi-Fi is
 * enabled, each broadcast either asks for coarse location permission or calls doGetWifi, which
 * binds a new adapter over the fresh scan results. A granted permission takes the same path, and
 * the receiver stays registered until onDestroy.
 */
package info.prilevan.networksearchpro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.BestChanAdapter;
import info.prilevan.network.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class BestChanActivity extends AppCompatActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so this one object must stay assigned
     * between those two calls.
     */
    private BroadcastReceiver receiver;
    private WifiManager wifi;
    /**
     * Starts as an empty list so the ListView has an adapter before any broadcast arrives;
     * doGetWifi replaces it with the WifiManager's scan list.
     */
    private List<ScanResult> results;

    private Activity mActivity;
    private ListView listBC;
    private BestChanAdapter adapter;
    private FloatingActionButton usage;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Cargamos todos los Setting
        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        //Rotamos
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        // The isRotate preference, defaulting to Constants.ROTATE, picks sensor-driven orientation
        // when true and locks the screen to portrait otherwise.
        if (rotate)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_bestchan);
        // doGetWifi passes this as the context of each new adapter.
        mActivity = this;

        //Creamos la Toolbar y se la pasamos para tener botón para volver atrás
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle("Best Channel");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        t.setScreenName("AP_Scan_Page");


        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Log.e("analytics events", "DONE");

        initializeAds();

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The user is warned and sent to the Wi-Fi picker when Wi-Fi is unavailable or not
        // connected, but setup below still runs, so the list can fill once broadcasts arrive.
        if (!(ni.isAvailable() && ni.isConnected())) {
            Toast.makeText(getApplicationContext(), "Make sure you are in active WIFI connection.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            startActivity(intent);
        }

        listBC = (ListView) findViewById(R.id.listAP);

        results = new ArrayList<ScanResult>();

        adapter = new BestChanAdapter(this, 0, results);

        listBC.setAdapter(adapter);

        // Refresh the scan results whenever the signal strength changes
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent intent) {

                wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

                // Broadcasts that come while Wi-Fi is not enabled are ignored, which leaves the
                // previous list on screen.
                if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

                    // On API 23 and later, reading scan results needs coarse location. Without it,
                    // a request is made and the list is filled from onRequestPermissionsResult
                    // instead. Each later broadcast repeats the request until permission is
                    // granted.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 74565);
                    }
                    else {
                        doGetWifi();
                    }
                }
            }
        };

        registerReceiver(receiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

    }
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only a grant that carries the same request code as the receiver's request, with a
        // non-empty result, refreshes the list; a denial changes nothing.
        if(requestCode == 74565 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            doGetWifi();
        }
    }

    private void doGetWifi() {
        // Assigned here too, as the permission callback can come before any broadcast, e.g. after a
        // rotation.
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        results = wifi.getScanResults();

        // A fresh adapter is built on every refresh instead of updating the old one, so the list
        // always shows exactly the latest scan.
        adapter = new BestChanAdapter(mActivity, 0, results);

        listBC.setAdapter(adapter);

        Log.d("aaa", "" + results.size());
    }

    private void initializeAds() {

        AdView mAdView = (AdView)findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdView.loadAd(adRequest);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(receiver);
    }
}
