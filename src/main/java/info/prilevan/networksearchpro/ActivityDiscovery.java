package info.prilevan.networksearchpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * This is the main scan screen. It shows discovered hosts, lets the user mark them trusted, rename
 * them, set their icons or block them, and raises notifications for new devices while it is in the
 * background.
 */
public final class ActivityDiscovery extends ActivityNet
        implements AbstractDiscovery.IOnUpdateListener
{
    private static final String TAG = ActivityDiscovery.class.getSimpleName();
    private static LayoutInflater mInflater;

    /**
     * This field is static, so a scan outlives this activity instance. The discover button treats
     * null as "not scanning".
     */
    private static AbstractDiscovery mDiscoveryTask = null;

    public static final int SLEEP_BACKGROUND = 10 * 60  * 1000;
    public static final long VIBRATE = 250;
    public static final int SCAN_PORT_RESULT = 1;

    static String ipNameImage;

    private FancyButton btn_discover, btn_speed, bClearAll;
    private int currentNetwork = 0;
    private long network_ip = 0;
    private long network_start = 0;
    private long network_end = 0;
    private List<HostBean> hosts = null;
    private ProgressBar pbScan;
    private ListView list;
    private Activity myactivity;
    private boolean currentState = true;
    private Toolbar toolbar;
    WifiManager managerWiFi;
    String deviceIP;
    String address;
    DhcpInfo dhcpInfo;
    SharedPreferences imageDevice;
    SharedPreferences.Editor editImage;
    public HostsAdapter adapter;
    private AsyncTask runBackground;
    private final Handler rescanHandler = new Handler();
    HashMap<String, String> hashvalues = new HashMap<>();
    Bitmap icon = null;
    int SELECT_FILE = 1;
    BlockedIpTable blockDBCreate;
    private boolean bStartDiscover = true;
    boolean soundValue;

    private DatabaseHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        myactivity = ActivityDiscovery.this;
        mInflater = LayoutInflater.from(ctxt);
        db = new DatabaseHelper(getApplicationContext());
        setContentView(R.layout.discovery);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        FancyButton btnWSS = (FancyButton) findViewById(R.id.btnWSS);
        btnWSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, WifiStrengthScanActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnAPS = (FancyButton) findViewById(R.id.btnAPS);
        btnAPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, APScanListActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnAPG = (FancyButton) findViewById(R.id.btnAPG);
        btnAPG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, APGraphActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnConect = (FancyButton) findViewById(R.id.btnConnect);
        btnConect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, ConnectionsActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnPing = (FancyButton) findViewById(R.id.btnPing);
        btnPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, IPToolsActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnCell = (FancyButton) findViewById(R.id.btnCell);
        btnCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(myactivity, CellActivity.class);
                startActivity(i);
            }
        });
        pbScan = (ProgressBar) findViewById(R.id.pbScan);
        pbScan.setIndeterminate(true);
        pbScan.setVisibility(View.GONE);

        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Scan_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        SharedPreferences checkSoundPref = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        soundValue = checkSoundPref.getBoolean("isChecked", true);
        imageDevice = getSharedPreferences("imageDeviceType", Context.MODE_PRIVATE);
        editImage = imageDevice.edit();

        btn_discover = (FancyButton) findViewById(R.id.btn_discover);
        btn_discover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if (mDiscoveryTask == null)
                {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // A scan starts only on an available, connected Wi-Fi network. Otherwise the
                    // Wi-Fi picker opens.
                    if (wifi.isAvailable() && wifi.isConnected())
                    {
                        startDiscovering();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Make sure you are in active WIFI connection.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        startActivity(intent);
                    }
                }
                else
                {
                    // A press while the task is set acts as "stop".
                    cancelTasks();
                    stopDiscovering();
                }
            }
        });

        btn_speed = (FancyButton) findViewById(R.id.btn_speed);
        btn_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(ActivityDiscovery.this,"uk.co.broadbandspeedchecker");
            }
        });

        blockDBCreate = new BlockedIpTable(getApplicationContext());

        try
        {
            bStartDiscover = false;
            if(hosts == null){
                bStartDiscover = true;
            }
        }catch (Exception e){
            bStartDiscover = true;
        }

        adapter = new HostsAdapter(ctxt);

        // Placeholders are added only when hosts already holds entries, so the adapter count
        // matches hosts.size().
        if (!bStartDiscover)
        {
            Log.w("Hosts size", hosts.size()+"||");
            for (int i = 0; i < hosts.size(); i++)
            {
                adapter.add(null);
            }
        }

        list = (ListView) findViewById(R.id.output);
        list.setAdapter(adapter);
        list.setItemsCanFocus(false);

        managerWiFi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        deviceIP = Formatter.formatIpAddress(managerWiFi.getConnectionInfo().getIpAddress());
        dhcpInfo = managerWiFi.getDhcpInfo();
        address = Formatter.formatIpAddress(dhcpInfo.gateway);
        Log.e("IP device", dhcpInfo.toString() + "--");
    }

    private void openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        // If the app is not installed, its store page opens instead. Only that path handles a
        // missing handler activity.
        if (i == null) {
            String pref2 = "market://details?id="+packageName;
            Uri uri = Uri.parse(pref2);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } else {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        }
    }

    @Override
    public void onBackPressed(){
        // Exiting requires confirmation, and the dialog cannot be dismissed by tapping outside it.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityDiscovery.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.about) {
            // A running scan, shown by the visible progress bar, is stopped before leaving for
            // another screen.
            if (pbScan.getVisibility() == View.VISIBLE)
            {
                cancelTasks();
                stopDiscovering();
            }
            Intent aboutIntent = new Intent(ActivityDiscovery.this, AboutActivity.class);
            startActivity(aboutIntent);
            return true;
        } else if (id == R.id.settings) {
            if (pbScan.getVisibility() == View.VISIBLE)
            {
                cancelTasks();
                stopDiscovering();
            }
            Intent settingsIntent = new Intent(ActivityDiscovery.this, SettingsActivity.class);
            // Request code 999 makes onActivityResult re-read the rotation setting when settings
            // close.
            startActivityForResult(settingsIntent, 999);
            return true;
        }else if (id == R.id.help) {
            Intent helpIntent = new Intent(ActivityDiscovery.this, HelpActivity.class);
            startActivity(helpIntent);
            return true;
        }else if (id == R.id.share) {
            share();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void share(){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)+" : https://play.google.com/store/apps/details?id=info.prilevan.networksearch");

        startActivity(Intent.createChooser(share, "Share..."));
    }

    @Override
    public void onPause()
    {
        // A false value here makes onUpdateListener raise notifications and schedule background
        // rescans.
        currentState = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The badge is cleared, and a pending background scan dropped, only when returning from a
        // pause, which is when background alerts could have set them.
        if(!currentState) {
            rescanHandler.removeCallbacksAndMessages(null);
            setBadge(this, 0);
            currentState = true;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    @Override
    public void onDestroy()
    {
        rescanHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Derives the scan range from the current network or from the custom range preferences.
     */
    @Override
    protected void setInfo()
    {
        if (currentNetwork != net.hashCode()) {
            Log.i(TAG, "Network info has changed");
            currentNetwork = net.hashCode();

            // A running scan is cancelled because its range belongs to the previous network.
            cancelTasks();

            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);

            if (prefs.getBoolean("ip_custom", false))
            {
                network_start = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_start", "0.0.0.0"));
                network_end = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_end", "0.0.0.0"));
            }
            else
            {
                if (prefs.getBoolean("cidr_custom", false)) {
                    net.cidr = Integer.parseInt(prefs.getString("cidr", "24"));
                }

                int shift = (32 - net.cidr);

                if (net.cidr < 31) {
                    network_start = (network_ip >> shift << shift) + 1;
                    network_end = (network_start | ((1 << shift) - 1)) - 1;
                } else {
                    network_start = (network_ip >> shift << shift);
                    network_end = network_start | ((1 << shift) - 1);
                }

                // The computed range is written back to ip_start and ip_end, so later reads of
                // those keys see the range in use and not a stale custom one.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ip_start", NetInfo.getIpFromLongUnsigned(network_start));
                edit.putString("ip_end", NetInfo.getIpFromLongUnsigned(network_end));
                edit.commit();
            }
        }
    }

    @Override
    protected void setButtons(boolean disable)
    {

    }

    @Override
    protected void cancelTasks()
    {
        if (mDiscoveryTask != null)
        {
            // The reference is nulled so the discover button takes the start path on its next
            // press.
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN_PORT_RESULT:
                if (resultCode == RESULT_OK)
                {
                    if (data != null && data.hasExtra("info.prilevan.networksearchpro.extra"))
                    {
                        HostBean host = data.getParcelableExtra("info.prilevan.networksearchpro.extra");

                        if (host != null)
                        {
                            // host.position is the index addHost gave the host, so the returned
                            // bean replaces the same entry in hosts.
                            hosts.set(host.position, host);
                        }
                    }
                    // SCAN_PORT_RESULT and SELECT_FILE, the gallery's request code, are both 1, so
                    // a gallery pick also lands in this case. The extras check is what tells a
                    // port-scan result apart, and this test always holds inside this case.
                    if (requestCode == SELECT_FILE) {
                        onSelectFromGalleryResult(data);
                    }
                }
                break;

            case 999:
                SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
                // When the preference is unset, rotation falls back to true here.
                boolean rotate = settingsPreferences.getBoolean("isRotate", true);
                if (rotate) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Starts the chosen discovery task over the current range and clears the previous results.
     */
    private void startDiscovering()
    {
        initList();
        // Get discovery method from settings
        int method = 0;
        try
        {
            // A non-numeric preference leaves method at 0, which selects the default discovery.
            method = Integer.parseInt(prefs.getString("discovery_method", "0"));
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, e.getMessage());
        }

        // Select discovery method from settings
		switch(method)
		{
            // DNS Discovery
            case 1:
                mDiscoveryTask = new DnsDiscovery(this);
                break;

            // Net Broadcast (No ping) has no task of its own and runs the default discovery
            case 2:

            // Ping Discovery (Default)
            case 0:

            // Methods 0 and 2 and any unrecognised value fall through to ping discovery. Only
            // DefaultDiscovery gets the update listener and the host list, so only it drives
            // onUpdateListener.
            default:
                mDiscoveryTask = new DefaultDiscovery(this);
                mDiscoveryTask.setOnUpdateListener(this);
                ((DefaultDiscovery)mDiscoveryTask).setListHostBean(hosts);
                break;

		}

		mDiscoveryTask.setNetwork(network_ip, network_start, network_end);
         mDiscoveryTask.execute();

        makeToast(R.string.discover_start);
        pbScan.setVisibility(View.VISIBLE);
        pbScan.setIndeterminate(true);
    }

    /**
     * This does not cancel the task. Callers that need the scan stopped call cancelTasks first.
     */
    public void stopDiscovering()
    {
        Log.e(TAG, "stopDiscovering()");
        mDiscoveryTask = null;
        pbScan.setVisibility(View.INVISIBLE);
        pbScan.setIndeterminate(false);
    }

    private void initList()
    {
        // The adapter placeholders and hosts are reset together so their counts stay equal.
        adapter.clear();
        hosts = new ArrayList<>();
    }

    /**
     * Adds a discovered host and marks it trusted when its MAC address has exactly one row in the
     * trusted table.
     */
    public void addHost(HostBean host)
    {
        // position is the host's index in hosts before it is added. ActivityPortscan results are
        // written back by this index.
        host.position = hosts.size();
        //if trusted device get hostname from trusted db
        Cursor c = db.getDevice(host.hardwareAddress);

        if(c != null) {
            if (c.moveToFirst()) {
                // A device counts as trusted only when exactly one row matches its MAC. Two rows
                // would show it as untrusted.
                if(c.getCount() == 1) {
                    host.isTrusted = true;
                    host.hostname = c.getString(c.getColumnIndex("Hostname"));
                }else{
                    host.isTrusted = false;
                }
            }
            c.close();
        }
        // The adapter holds only null placeholders, and getView reads the real data from hosts by
        // position. Each adapter.add must therefore be paired with a hosts.add to keep the counts
        // equal.
        adapter.add(null);
        hosts.add(host);
    }

    public void makeToast(int msg)
    {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the new-device counter in step with hosts and drives alerts and rescans while the
     * activity is in the background.
     */
    @Override
    public void onUpdateListener(Object Discovery) {

        if (Discovery instanceof DefaultDiscovery) {

            // The counter is clamped down when a new scan has found fewer hosts than before.
            // Otherwise the difference below would be negative or would hide later arrivals.
            if (DefaultDiscovery.getCountSearchDriverConnect() > hosts.size()) {
                DefaultDiscovery.setCoutSearchDriverConnect(hosts.size());
            }

            // A notification is raised only while the activity is paused, and it carries the
            // number of hosts beyond the last count. The counter is then synced either way, so the
            // same hosts are never reported twice.
            if (DefaultDiscovery.getCountSearchDriverConnect() < hosts.size()) {

                if (currentState == false) {
                    pendingIntent(hosts.size() - DefaultDiscovery.getCountSearchDriverConnect());
                }

                DefaultDiscovery.setCoutSearchDriverConnect(hosts.size());
            }
            // While paused, an update schedules another scan after SLEEP_BACKGROUND, which is 10
            // * 60 * 1000 = 600000 ms. It replaces a scan still pending, and resuming or
            // destroying the activity drops it.
            if (currentState == false) {
                rescanHandler.removeCallbacksAndMessages(null);
                rescanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startDiscovering();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, SLEEP_BACKGROUND);
            }
        }
    }
    /**
     * Posts a tappable notification that returns to this activity and sets the launcher badge.
     */
    public void pendingIntent(int coutNewDriver) {
        int icon = R.drawable.icon;
        CharSequence ticker = getString(R.string.app_name);
        String message = coutNewDriver + " new devices connected";
        long when = System.currentTimeMillis();

        Intent intent = new Intent(getBaseContext(), ActivityDiscovery.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(ticker)
                .setContentText(message)
                .setAutoCancel(true);

        Log.e("Sound value", ""+soundValue);
        // The sound preference only controls sound. Vibration and lights are always used.
        if (soundValue) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification id 0 and FLAG_UPDATE_CURRENT mean each new-device alert replaces the
        // previous one instead of stacking.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(0, mBuilder.build());
        // The launcher badge shows the number of new devices from this update, not a running
        // total.
        setBadge(this, coutNewDriver);
    }

    /**
     * Sends the badge count as a broadcast for launchers that listen for this action.
     */
    public static void setBadge(Context context, int count)  {
        String launcherClassName = getLauncherClassName(context);
        // Without a launcher activity for this package there is no class to address, so no badge
        // is sent.
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // The first launcher activity whose package matches this app, compared case-insensitively,
        // is returned.
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * hashvalues is one shared map. Each call overwrites the same three keys before inserting.
     */
    public void insertDatabaseBlockTable(String ipAddress, String hardwareAddress, String nicVendor){
        hashvalues.put("userIP", ipAddress);
        hashvalues.put("macAddress", hardwareAddress);
        hashvalues.put("deviceName", nicVendor);
        blockDBCreate.insertIPData(hashvalues);
    }

    /**
     * Views of one host row.
     */
    static class ViewHolder
    {
        Button btnadd, btnEdit, btnPing, btnPorts, btnBlock;
        ImageView deviceIcon;
        TextView host, mac, vendor;
    }

    /**
     * Adapter items are null placeholders. The row data is read from hosts at the same position.
     */
    class HostsAdapter extends ArrayAdapter<HostBean>
    {
        ViewHolder holder = null;

        public HostsAdapter(Context ctxt)
        {
            super(ctxt, R.layout.list_host, R.id.list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The row is inflated fresh on every call and convertView is not reused. holder is a
            // single field that points at the most recently built row.
            convertView = mInflater.inflate(R.layout.list_host, parent, false);
            holder = new ViewHolder();

            holder.host = (TextView) convertView.findViewById(R.id.list);
            holder.mac = (TextView) convertView.findViewById(R.id.mac);
            holder.vendor = (TextView) convertView.findViewById(R.id.vendor);
            holder.btnadd = (Button) convertView.findViewById(R.id.btn_scannetwork_add);
            holder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit);
            holder.btnPing = (Button) convertView.findViewById(R.id.btn_ping);
            holder.btnPorts = (Button) convertView.findViewById(R.id.btn_ports);
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);

            holder.btnPing.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(myactivity, PingActivity.class);
                    i.putExtra("ip", hosts.get(position).ipAddress);
                    i.putExtra("mode", 2);
                    startActivity(i);
                }
            });

            holder.btnPorts.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(myactivity, ActivityPortscan.class);
                    i.putExtra("ip", hosts.get(position).ipAddress);
                    i.putExtra("wifiDisabled", NetInfo.isConnected(ctxt));
                    startActivity(i);
                }
            });

            holder.btnadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved from the clicked row. The captured position is not
                    // used here.
                    int pos = list.getPositionForView((View) v.getParent());

                /*trusted devices*/
                    if (pos < hosts.size()) {
                        hosts.get(pos).isTrusted = !hosts.get(pos).isTrusted;
                        HostBean hostBean = hosts.get(pos);
                        if (hostBean.isTrusted) {
                            Log.e("Hostbean trusted", hostBean.isTrusted+"--if");
                            v.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                            ((Button) v).setText(getString(R.string.trusted));

                            db.insertDevice(hostBean.hardwareAddress,
                                    hostBean.hostname,
                                    hostBean.nicVendor);

                        } else {
                            Log.e("Hostbean trusted", hostBean.isTrusted+"--else");
                            v.setBackgroundResource(R.drawable.red_btn_default_holo_light);
                            ((Button) v).setText(getString(R.string.untrusted));
                            db.deleteDevice(hostBean.hardwareAddress);
                        }
                    }
                    ActivityDiscovery.this.adapter.notifyDataSetChanged();
                }
            });

            holder.btnEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // This relies on the layout nesting: the button's parent is the row, and three
                    // levels up is the ListView. Changing list_host.xml changes what this cast
                    // finds.
                    ListView listView = (ListView) v.getParent().getParent().getParent();
                    final int position = listView.getPositionForView((View)v.getParent());

                    View view = mInflater.inflate(R.layout.dialog_edittext, null);
                    final EditText txt = (EditText) view.findViewById(R.id.edittext);
                    txt.setText(hosts.get(position).hostname);

                    AlertDialog.Builder rename = new AlertDialog.Builder(ActivityDiscovery.this);
                    rename.setView(view);
                    rename.setTitle(R.string.discover_action_rename);
                    rename.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            hosts.get(position).hostname = txt.getText().toString();
                            adapter.notifyDataSetChanged();
                            if(hosts.get(position).isTrusted){
                                db.updateHostname(hosts.get(position).hostname, hosts.get(position).hardwareAddress);
                            }
                        }
                    });
                    rename.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            return;
                        }
                    });
                    rename.show();
                }
            });
            holder.btnBlock = (Button)convertView.findViewById(R.id.btn_block);
            holder.btnBlock.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ListView listView = (ListView) view.getParent().getParent().getParent();
                    int pos = listView.getPositionForView((View)view.getParent());

                    if(pos < hosts.size()){
                        // Any running scan is stopped before the router login screen opens.
                        if (pbScan.getVisibility() == View.VISIBLE)
                        {
                            cancelTasks();
                            stopDiscovering();
                        }
                        // The MAC is placed on the clipboard before RouterLoginActivity opens, so
                        // it can be pasted there.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("aaaaa", hosts.get(pos).hardwareAddress);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ActivityDiscovery.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();

                        Intent blockIntent = new Intent(ActivityDiscovery.this, RouterLoginActivity.class);
                        startActivity(blockIntent);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            holder.deviceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Icons of the gateway and this device cannot be changed, since getView always
                    // overrides them.
                    if(hosts.get(position).ipAddress.equals(address) || hosts.get(position).ipAddress.equals(deviceIP)){
                        Toast.makeText(ActivityDiscovery.this, "Icon of MyPhone and Default Router cannot be change", Toast.LENGTH_SHORT).show();
                    } else {
                        openImageDialog(hosts.get(position).ipAddress);
                        // The dialog does not block, so this read returns the icon stored before
                        // the pick. The dialog handlers refresh the list again once a choice is
                        // stored.
                        String image = imageDevice.getString(hosts.get(position).ipAddress, "");
                        byte[] imageAsBytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        ((ImageView) view).setImageBitmap(bmp);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            try {
                if (position < hosts.size()) {
                    HostBean host = hosts.get(position);

                    if (host.nicVendor == null) {
                        host.nicVendor = "Unknown";
                    }
                    // Check IP in block list
                    boolean existInBlockTable = blockDBCreate.fetchBlockIPData(host.ipAddress, host.hardwareAddress, host.nicVendor);

                    // A host found in the block table is removed from hosts with its placeholder,
                    // and its row is returned with no data filled in.
                    if (existInBlockTable) {
                        hosts.remove(position);
                        adapter.remove(null);
                    } else if (!existInBlockTable) {
                        if (host.hostname != null && !host.hostname.equals(host.ipAddress)) {
                            holder.host.setText(host.hostname + " (" + host.ipAddress + ")");
                        } else {
                            holder.host.setText("IP : " + host.ipAddress);
                        }

                    /*check for trusted devices*/
                        if(host.ipAddress.equals(address) || host.ipAddress.equals(deviceIP)) {
                            holder.btnadd.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                            holder.btnadd.setText("Trusted Device");
                            db.deleteDevice(host.hardwareAddress);
                            db.insertDevice(host.hardwareAddress, host.hostname, host.nicVendor);
                        }

                        // The block button is hidden for the gateway and this device.
                        if(!host.ipAddress.equals(address) && !host.ipAddress.equals(deviceIP)) {
                            holder.btnBlock.setVisibility(View.VISIBLE);
                        }else{
                            holder.btnBlock.setVisibility(View.GONE);
                        }

                        // The default here is a single space, which marks "no stored icon". The
                        // decoded bitmap is used only when a real value was stored.
                        String image = imageDevice.getString(hosts.get(position).ipAddress, " ");
                        byte[] imageAsBytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                        if (image.equals(" ")) {
                            holder.deviceIcon.setImageResource(R.drawable.ic_devices_default);
                        } else {
                            holder.deviceIcon.setImageBitmap(bmp);
                        }
                        // These checks run after the stored image is applied, so the gateway and
                        // this device always get their fixed icons.
                        if (host.ipAddress.equals(address)) {
                            holder.deviceIcon.setImageResource(R.drawable.ic_wifi);
                        }
                        if (host.ipAddress.equals(deviceIP)) {
                            holder.deviceIcon.setImageResource(R.drawable.ic_mobile);
                        }
                        Log.e("hostName", host.ipAddress);

                        if (!host.hardwareAddress.equals("00:00:00:00:00:00")) {
                            holder.mac.setText("MAC : " + host.hardwareAddress);
                            if (host.nicVendor != null) {
                                // For this device, the Bluetooth adapter name is shown when there
                                // is one. With no adapter, the vendor line keeps its layout text.
                                if (host.ipAddress.equals(deviceIP)) {
                                    BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                                    if (myDevice != null) {
                                        String deviceName = myDevice.getName();
                                        if (deviceName == null) {
                                            holder.vendor.setText("NAME : " + host.nicVendor);
                                        } else {
                                            holder.vendor.setText("NAME : " + deviceName);
                                        }
                                    }
                                } else {
                                    holder.vendor.setText("NAME : " + host.nicVendor);
                                }
                            } else {
                                holder.vendor.setText("NAME : " + myactivity.getString(R.string.info_unknown));
                            }
                            holder.mac.setVisibility(View.VISIBLE);
                            holder.vendor.setVisibility(View.VISIBLE);
                        } else {
                            holder.mac.setVisibility(View.GONE);
                            holder.vendor.setVisibility(View.GONE);
                        }
                        Cursor c = db.getDevice(host.hardwareAddress);
                        Log.e("Hardware address", "" + host.hardwareAddress);
                        if(c.getCount() == 1) {
                            Log.e("Value T","in trusted");
                            holder.btnadd.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                            holder.btnadd.setText("Trusted Device");
                        }else{
                            Log.e("Value UT","in untrusted");
                            holder.btnadd.setBackgroundResource(R.drawable.red_btn_default_holo_light);
                            holder.btnadd.setText("Untrusted Device");
                        }
                        c.close();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("thangnt", "error when get item : " + e.toString());
            }

            return convertView;
        }
    }

    /**
     * This shows a picker of built-in device icons, plus a gallery option, for the host at the
     * given IP.
     */
    void openImageDialog(final String name){
        // One stream is shared by every choice in this dialog. Each choice dismisses the dialog,
        // so only one choice writes to it.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final Dialog imageDialog = new Dialog(ActivityDiscovery.this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.activity_select_image);

        ImageView default_image_device = (ImageView) imageDialog.findViewById(R.id.default_image_device);
        ImageView laptopImage = (ImageView) imageDialog.findViewById(R.id.laptop_image);
        ImageView desktopImage = (ImageView) imageDialog.findViewById(R.id.desktop_image);
        ImageView androidImage = (ImageView) imageDialog.findViewById(R.id.android_image);
        ImageView iosImage = (ImageView) imageDialog.findViewById(R.id.ios_image);
        ImageView wpImage = (ImageView) imageDialog.findViewById(R.id.wp_image);
        ImageView routerImage = (ImageView) imageDialog.findViewById(R.id.router_image);
        ImageView printerImage = (ImageView) imageDialog.findViewById(R.id.printer_image);
        ImageView tvImage = (ImageView) imageDialog.findViewById(R.id.tv_image);
        ImageView galleryImage = (ImageView) imageDialog.findViewById(R.id.gallery_image);

        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Drawable d = getResources().getDrawable(R.drawable.ic_gallery);
                icon = ((BitmapDrawable) d).getBitmap();

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                // The target IP is kept in a static field because the picked image arrives later
                // in onActivityResult.
                ipNameImage = name;
                imageDialog.dismiss();
            }
        });
        default_image_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.ic_devices_default);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                // Icons are stored as Base64 PNG strings in the imageDeviceType preferences, keyed
                // by IP address.
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        laptopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.laptop_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        desktopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.desktop_icon1);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        androidImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.android_phone_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        iosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.apple_phone_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        wpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.windows_phone_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        routerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.router_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        printerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.printer_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        tvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable d = getResources().getDrawable(R.drawable.smarth_tv_icon);
                icon = ((BitmapDrawable) d).getBitmap();
                icon = ((BitmapDrawable) d).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos .toByteArray(), Base64.DEFAULT);
                editImage.putString(name, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        imageDialog.show();
    }

    /**
     * This stores a picked gallery image, downsampled to roughly 200 px or more on each side, as
     * the icon for ipNameImage.
     */
    private void onSelectFromGalleryResult(Intent data) {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Uri selectedImageUri = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };
        // The file path comes from the MediaStore DATA column of the picked image.
        Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String selectedImagePath = cursor.getString(column_index);
        Bitmap bm;
        if (selectedImagePath == null) {
            Toast.makeText(ActivityDiscovery.this, "The image can't be read", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(selectedImagePath);
        long length = file.length();
        // Integer division rounds down to whole MiB. A file of 5242879 bytes gives 4 and is
        // accepted, while 5242880 bytes gives 5 and is refused.
        length = length/1024/1024;
        if (length >= 5) {
            Toast.makeText(ActivityDiscovery.this, "File Size should be less than 5 MB", Toast.LENGTH_SHORT).show();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, which are needed to pick a sample size
            // without loading the full bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, options);
            final int REQUIRED_SIZE = 200;
            int scale = 1;
            // scale doubles while both halved dimensions stay at or above 200. For 4000x3000, it
            // goes 1, 2, 4, 8, then stops because 3000/8/2 is 187. The image is decoded at about
            // 500x375.
            while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(selectedImagePath, options);
            if (bm == null) {
                Toast.makeText(ActivityDiscovery.this, "The image can't be read", Toast.LENGTH_SHORT).show();
                return;
            }
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            editImage.putString(ipNameImage, encoded);
            editImage.commit();
            adapter.notifyDataSetChanged();
            // The stored IP is reset once its image has been saved.
            ipNameImage = "0";
        }
    }
}
