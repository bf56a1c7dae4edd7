package info.prilevan.service;

import android.util.Log;

import info.prilevan.network.Network.HardwareAddress;
import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Network.RateControl;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.network.Utils.Save;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jcifs.netbios.NbtAddress;

/**
 * Probes every address in the range on a fixed pool. An address counts as found when the ARP
 * lookup gives a MAC other than all zeros, when isReachable answers, or when ARP succeeds after
 * TCP probes on DPORTS.
 */
public class DefaultBackDiscovery extends AbstractBackDiscovery {
    private final String TAG = "alarm DefaultDiscovery";
    private static final int THREADS = 10;
    /**
     * Both values are in seconds. The scan may run up to an hour; after an interrupt there are 10
     * more seconds before giving up.
     */
    private static final int TIMEOUT_SHUTDOWN = 10, TIMEOUT_SCAN = 3600;
    private static final int DPORTS[] = {139, 445, 22, 80};
    private ExecutorService mPool;
    /**
     * Static, so the value outlives this task. The service compares it with its host list to
     * decide how many devices are new.
     */
    private static int countCurrentDriverConneted;
    private final int mRateMult = 5;
    private int pt_move = 2;

    private RateControl mRateControl;
    private boolean doRateControl;
    private Save mSave;
    MyTestService discover;
    private List<HostBean> hostBean;


    public DefaultBackDiscovery(MyTestService discover) {
        super(discover);
        this.discover = discover;
        mRateControl = new RateControl();
        mSave = new Save();
    }

    /**
     * Read once on the UI thread before doInBackground, so worker threads all see a fixed value.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null)
                doRateControl = discover.prefs.getBoolean("ratecontrol_enable", true);
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null) {
                Log.v(TAG, "start=" + NetInfo.getIpFromLongUnsigned(start) + " (" + start + "), end=" + NetInfo.getIpFromLongUnsigned(end) + " (" + end + "), length=" + size);

                mPool = Executors.newFixedThreadPool(THREADS);

                Log.i(TAG, "Sequencial scanning");
                // Both ends are included: start .1 and end .254 queue 254 probes. All are queued
                // at once and run THREADS at a time.
                for (long i = start; i <= end; i++) {
                    launch(i);
                }

                // shutdown refuses new work but lets queued probes finish. awaitTermination blocks
                // this background thread until they do.
                mPool.shutdown();
                try {
                    if (!mPool.awaitTermination(TIMEOUT_SCAN, TimeUnit.SECONDS)) {
                        mPool.shutdownNow();
                        Log.e(TAG, "Shutting down pool---1");
                        if (!mPool.awaitTermination(TIMEOUT_SHUTDOWN, TimeUnit.SECONDS))
                            Log.e(TAG, "Pool did not terminate--2");

                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage() + "--3");
                    mPool.shutdownNow();
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                } finally {
                    // Runs on every path, so the Save database is closed once the wait ends.
                    mSave.closeDb();
                }
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        // shutdownNow interrupts running probes and discards queued ones. Later launch calls then
        // skip submission.
        if (mPool != null)
            synchronized (mPool) {
                mPool.shutdownNow();
            }
        super.onCancelled();
    }


    /**
     * Once the pool is shut down, execute would throw RejectedExecutionException, so submission is
     * skipped.
     */
    private void launch(long address) {
        if (!mPool.isShutdown()) {
            mPool.execute(new CheckRunnable(NetInfo.getIpFromLongUnsigned(address)));
        }
    }

    /**
     * Timeout in milliseconds for isReachable and TCP connect. It is the adaptive rate when rate
     * control is on, otherwise the "timeout_discover" preference (default 500). It is 1 if the
     * service is gone. A non-numeric preference makes parseInt throw.
     */
    private int getRate() {
        if (doRateControl)
            return mRateControl.rate;
        else if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null)
                return Integer.parseInt(discover.prefs.getString("timeout_discover", "500"));
        }
        return 1;
    }

    /**
     * Called from worker threads. Every probed address counts toward hosts_done, whether found or
     * not. A null host only publishes a progress tick.
     */
    private void publish(HostBean host) {
        synchronized (this) { hosts_done++; }
        if (host == null) {
            publishProgress((HostBean) null);
        } else {
            BlockedIpTable database = new BlockedIpTable(discover);
            boolean existIP = database.fetchBlockIPDataSingle(host.ipAddress);
            if (!existIP) {
                if (host.hardwareAddress == null || host.hardwareAddress.equals("")) {
                    NetworkInterface network;
                    try {
                        network = NetworkInterface.getByInetAddress(InetAddress.getByName(host.ipAddress));
                        byte[] mac = network.getHardwareAddress();
                        host.hardwareAddress = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    } catch (Exception e) {
                        // No interface has this address: the ARP lookup below tries again
                        host.hardwareAddress = "00:00:00:00:00:00";
                        e.printStackTrace();
                    }
                }
                if (mDiscover != null) {
                    MyTestService discover = mDiscover.get();
                    if (discover != null) {
                        // An all-zero MAC means the ARP cache had no entry, so the lookup is
                        // retried once here.
                        if ("00:00:00:00:00:00".equals(host.hardwareAddress)) {
                            host.hardwareAddress = HardwareAddress.getHardwareAddress(host.ipAddress);
                        }
                        try {
                            // Takes the first non-empty NetBIOS name other than "WORKGROUP". If
                            // the lookup throws, the vendor is derived from the MAC instead.
                            NbtAddress[] bnt = NbtAddress.getAllByAddress(host.ipAddress);
                            for (int cout = 0; cout < bnt.length; cout++) {
                                if (bnt[cout].getHostName().length() > 0 && !bnt[cout].getHostName().equals("WORKGROUP")) {
                                    host.nicVendor = bnt[cout].getHostName();
                                    Log.e("devlog", "hostname : " + host.hostname + "--zzz");
                                    break;
                                }
                            }
                            Log.e("devlog", "hostname :   " + host.nicVendor + "--9");
                            Log.i("Nic", "Success!");
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage() + "--10");
                            host.nicVendor = HardwareAddress.getNicVendor(host.hardwareAddress);
                        }
                        // The gateway is marked with device type 0.
                        if (discover.net.gatewayIp.equals(host.ipAddress))
                            host.deviceType = 0;
                        // A saved custom name takes priority. Reverse DNS runs only when no custom
                        // name is stored and "resolve_name" is on.
                        if ((host.hostname = mSave.getCustomName(host)) == null) {
                            if (discover.prefs.getBoolean("resolve_name", true)) {
                                try {
                                    host.hostname = InetAddress.getByName(host.ipAddress).getCanonicalHostName();
                                } catch (UnknownHostException e) {
                                    Log.e(TAG, e.getMessage() + "--11");
                                }
                            }
                        }
                    }
                }
                publishProgress(host);
            }
        }
    }

    public static void setCoutSearchDriverConnect(int coutSearchDriverConnect) {
        countCurrentDriverConneted = coutSearchDriverConnect;
    }

    public static int getCountSearchDriverConnect() {
        return countCurrentDriverConneted;
    }

    private class CheckRunnable implements Runnable {
        private String addr;

        CheckRunnable(String address) {
            addr = address;
        }

        @Override
        public void run() {
            if (DefaultBackDiscovery.this.isCancelled()) {
                publish(null);
                return;
            }

            HostBean host = new HostBean();
            // Records the timeout in force when the probe starts; rate control may change it while
            // probing.
            host.responseTime = getRate();

            host.ipAddress = addr;
            try {
                BlockedIpTable database = new BlockedIpTable(discover);
                boolean existIP = database.fetchBlockIPDataSingle(host.ipAddress);
                if (!existIP) {
                    InetAddress h = InetAddress.getByName(addr);

                    // Adapts when hosts_done is a multiple of mRateMult (0, 5, 10…), and only
                    // after an indicator host has been chosen.
                    if (doRateControl) {
                        if (mRateControl.indicator != null) {
                            if (hosts_done % mRateMult == 0) {
                                mRateControl.adaptRate();
                            }
                        }
                    }

                    host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
                    Log.e("-" + TAG, host.ipAddress + "--");
                    // This device does not appear in its own ARP cache, so the MAC is taken from
                    // NetInfo.
                    if (NetInfo.myIpAddress.equals(addr))
                        host.hardwareAddress = NetInfo.myMacAddress;

                    // Cheapest check first: the ARP cache, then a reachability probe, then ARP
                    // again because the probe may have filled the cache, and TCP ports last.
                    if (!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
                        Log.e(TAG, "found using arp #1 " + addr + "--4");
                        publish(host);
                    } else if (h.isReachable(getRate())) {
                        Log.e(TAG, "found using InetAddress ping " + addr + "--f");
                        publish(host);
                        // The first host that answers the reachability probe becomes the
                        // rate-control indicator, and the rate is adapted right away.
                        if (doRateControl) {
                            synchronized (mRateControl) {
                                if (mRateControl.indicator == null) {
                                    mRateControl.indicator = addr;
                                    mRateControl.adaptRate();
                                }
                            }
                        }
                    } else {
                        host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
                        if (!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
                            Log.e(TAG, "found using arp #2 " + addr + "--6");
                            publish(host);
                        } else {
                            // Probe common ports so the ARP cache gets filled for the final lookup
                            for (int i = 0; i < DPORTS.length; i++) {
                                Socket s = new Socket();
                                try {
                                    s.bind(null);
                                    s.connect(new InetSocketAddress(addr, DPORTS[i]), getRate());
                                    Log.v(TAG, "found using TCP connect " + addr + " on port=" + DPORTS[i]);
                                } catch (IOException e) {

                                } catch (IllegalArgumentException e) {

                                } finally {
                                    try {
                                        s.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Connection failures above are ignored; only this lookup decides
                            // whether the host is published.
                            host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
                            if (!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
                                Log.e(TAG, "found using arp #3 " + addr + "--7");
                                publish(host);
                            } else {
                                publish(null);
                            }
                        }
                    }
                }

            } catch (IOException e) {
                publish(null);
                Log.e(TAG, e.getMessage() + "--8");
            }
        }
    }

    /**
     * Stores the caller's list reference; getCountDriverConnect reports its size.
     */
    public void setListHostBean(List<HostBean> hostBean) {
        this.hostBean = hostBean;
    }

    public int getCountDriverConnect() {
        return hostBean.size();
    }
}
