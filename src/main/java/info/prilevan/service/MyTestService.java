package info.prilevan.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.Formatter;
import android.util.Log;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.networksearchpro.LogActivity;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;

/**
 * Each intent runs on the IntentService worker thread. A scan starts only while WiFi is connected,
 * and the update callback posts a notification when more devices are listed.
 */
public class MyTestService extends IntentService implements AbstractBackDiscovery.IOnUpdateListener {
    private DatabaseHelper db;
    private ArrayList<HostBean> hosts = null;
    private WifiManager managerWiFi;
    private String deviceIP;
    private String address;
    public SharedPreferences prefs;
    private int currentNetwork = 0;
    private AbstractBackDiscovery mDiscoveryTask;
    private long network_ip = 0, network_start = 0, network_end = 0;


    protected NetInfo net = null;

    public MyTestService() {
        super("MyTestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("MyTestService", "Service running");
        db = new DatabaseHelper(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        net = new NetInfo(MyTestService.this.getBaseContext());
        managerWiFi = (WifiManager) MyTestService.this.getSystemService(WIFI_SERVICE);
        // deviceIP and the gateway address are kept in dotted form so addHost can leave both out
        // of the list.
        deviceIP = Formatter.formatIpAddress(managerWiFi.getConnectionInfo().getIpAddress());
        address = Formatter.formatIpAddress(managerWiFi.getDhcpInfo().gateway);
        setInfo();
        cancelTasks();
        if (mDiscoveryTask == null) {
            ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo connInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (connInfo.isAvailable() && connInfo.isConnected()) {
                startDiscovering();
            }
        }
    }

    /**
     * cancel(true) interrupts the running doInBackground before the reference is dropped.
     */
    protected void cancelTasks() {
        if (mDiscoveryTask != null) {
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }
    }

    /**
     * The range is recomputed only when NetInfo's hash differs from the one last seen; any running
     * scan is cancelled first.
     */
    protected void setInfo() {
        if (currentNetwork != net.hashCode()) {
            Log.i("alarm", "Network info has changed");

            currentNetwork = net.hashCode();

            cancelTasks();

            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);

            // A custom range is taken as stored, with no masking.
            if (prefs.getBoolean("ip_custom", false)) {
                network_start = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_start", "0.0.0.0"));
                network_end = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_end", "0.0.0.0"));
            } else {
                if (prefs.getBoolean("cidr_custom", false))
                    net.cidr = Integer.parseInt(prefs.getString("cidr", "24"));
                int shift = (32 - net.cidr);
                if (net.cidr < 31) {
                    network_start = ((network_ip >> shift) << shift) + 1;
                    network_end = (network_start | ((1 << shift) - 1)) - 1;
                } else {
                    network_start = ((network_ip >> shift) << shift);
                    network_end = (network_start | ((1 << shift) - 1));
                }
                // The derived bounds are written back, so "ip_start" and "ip_end" always hold the
                // last computed range.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ip_start", NetInfo.getIpFromLongUnsigned(network_start));
                edit.putString("ip_end", NetInfo.getIpFromLongUnsigned(network_end));
                edit.commit();
            }
        }
    }


    /**
     * Only drops the reference; it does not cancel the task.
     */
    public void stopDiscovering() {
        Log.e("alarm", "stopDiscovering()");
        mDiscoveryTask = null;
    }

    private void startDiscovering() {
        initList();
        int dmode = 0;
        try {
            dmode = Integer.parseInt(prefs.getString("discovery_method", "0"));

        } catch (NumberFormatException e) {
            Log.e("error alarm", e.getMessage());
        }
        switch (dmode) {
            case 1:
                mDiscoveryTask = new DnsBackDiscovery(this);
                break;
            // Net Broadcast has no task of its own and runs the default discovery
            case 2:
            default:
            case 0:
                mDiscoveryTask = new DefaultBackDiscovery(this);
                mDiscoveryTask.setOnUpdateListener(this);
                ((DefaultBackDiscovery) mDiscoveryTask).setListHostBean(hosts);
                break;
        }
        // Bounds must be set before execute because doInBackground reads them.
        mDiscoveryTask.setNetwork(network_ip, network_start, network_end);
        mDiscoveryTask.execute();
        Log.d("alarm", "start " + network_ip + " " + network_start + " " + network_end);
    }

    /**
     * The gateway and this device are never listed. position is the host's index in hosts. A host
     * is trusted only when exactly one database row matches its MAC, and that row's hostname
     * replaces its own.
     */
    public void addHost(HostBean host) {
        if (!host.ipAddress.equals(address) && !host.ipAddress.equals(deviceIP)) {
            Log.d("alarm", "add host");
            host.position = hosts.size();
            Cursor c = db.getDevice(host.hardwareAddress);
            if (c != null) {
                if (c.moveToFirst()) {
                    if (c.getCount() == 1) {
                        host.isTrusted = true;
                        host.hostname = c.getString(c.getColumnIndex("Hostname"));
                    } else
                        host.isTrusted = false;
                }
                c.close();
            }
            hosts.add(host);
        }
    }

    private void initList() {
        hosts = new ArrayList<HostBean>();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and swaps in the current
     * host list. Notification id 0 replaces any earlier notification.
     */
    public void pendingIntent(int coutNewDriver) {

        int icon = R.drawable.icon;
        CharSequence tickerText = MyTestService.this.getString(R.string.app_name);
        String expandedText = coutNewDriver + " new devices connected";
        long when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(getBaseContext(), LogActivity.class);
        notificationIntent.putParcelableArrayListExtra("hosts", hosts);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(icon)
                        .setContentTitle(tickerText)
                        .setContentText(expandedText)
                        .setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(0, mBuilder.build());

    }

    @Override
    public void onUpdateListener(Object discovery) {
        Log.d("alarm", "update " + hosts.size());
        if (discovery instanceof DefaultBackDiscovery) {
            if (DefaultBackDiscovery.getCountSearchDriverConnect() > hosts.size()) {
                DefaultBackDiscovery.setCoutSearchDriverConnect(hosts.size());
            }

            // When the list is larger than the stored count, a notification is posted and the
            // count is raised to the list size. A shrinking list lowers the count silently, for
            // example from 5 to 3, so returning devices are reported again.
            if (DefaultBackDiscovery.getCountSearchDriverConnect() < hosts.size()) {
                pendingIntent(hosts.size() - DefaultBackDiscovery.getCountSearchDriverConnect());
                DefaultBackDiscovery.setCoutSearchDriverConnect(hosts.size());
            }
        }
    }
}
