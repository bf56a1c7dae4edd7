package info.prilevan.networksearchpro;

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
 * Scans every address from start to end on a pool of THREADS workers. Each finished check reports
 * a found host or null through publish, except addresses in the blocked table.
 */
public class DefaultDiscovery extends AbstractDiscovery {
	
	/**
	 * Next direction for back-and-forth scanning: 1 launches backward, 2 launches forward.
	 * Starting at 2 makes the first alternating step go forward.
	 */
	private int pt_move = 2;

	/**
	 * Probed by TCP connect only after ARP and ping both failed. A connect result is only logged;
	 * the hardware address read afterwards decides whether the host is published.
	 */
	private final static int[] DPORTS = new int[] { 139, 445, 22, 80 };
	private static final int THREADS = 10;
	/**
	 * The pool gets up to an hour to finish all checks before it is forced down.
	 */
	private static final int TIMEOUT_SCAN = 3600; // seconds
	private static final int TIMEOUT_SHUTDOWN = 10; // seconds
	private static int countCurrentDriverConneted;
	private Save mSave;
	private ExecutorService mPool;
	private RateControl mRateControl;
	private final String TAG = "DefaultDiscovery";
	/**
	 * With rate control on, the rate is adapted each time hosts_done is a multiple of 5.
	 */
	private final int mRateMult = 5;
	private boolean doRateControl;
    private List<HostBean> hostBean;
	ActivityDiscovery discover;
    public DefaultDiscovery(ActivityDiscovery discoveryActivity) {
		super(discoveryActivity);
		discover = discoveryActivity;
		mRateControl = new RateControl();
		mSave = new Save();
	}

	/**
	 * The rate-control preference is read once here, before any background work; it defaults to
	 * true. If the activity is gone, doRateControl stays false.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if ( mDiscover != null ) {
			final ActivityDiscovery discover = mDiscover.get();
			if ( discover != null ) {
				doRateControl = ActivityDiscovery.prefs.getBoolean("ratecontrol_enable", true);
			}
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if ( mDiscover != null ) {
			final ActivityDiscovery discover = mDiscover.get();
			if ( discover != null ) {
				Log.v(TAG, "start="+NetInfo.getIpFromLongUnsigned(start)+" ("+start+"), end="+NetInfo.getIpFromLongUnsigned(end)+" ("+end+"), length="+size);

				mPool = Executors.newFixedThreadPool(THREADS);

                // Worked example with start=1, end=5, ip=3, size=5: start is launched first, then
                // the loop runs 4 times and launches 4, 3, 5, 2. Every address is covered once.
                if(ip >= start && ip <= end) {
                    // Scan outward from the own address, alternating backward and forward
                    Log.i(TAG, "Back and forth scanning");
                    launch(start);
                    long pt_backward = ip, ip_forward = ip + 1;

                    // Runs size-1 times because start was already launched above.
                    for(long i = 0, j = size - 1; i < j; i++) {
                        // Once the backward pointer reaches start, only forward steps remain; once
                        // forward passes end, only backward steps remain.
                        if(pt_backward <= start)
                            pt_move = 2;
                        else if(ip_forward > end)
                            pt_move = 1;

                        if(pt_move == 1) {
                            launch(pt_backward--);
                            pt_move = 2;
                        } else if(pt_move == 2) {
                            launch(ip_forward++);
                            pt_move = 1;
                        }
                    }
                } else {
                    // The own address is outside the range, so addresses are launched in plain
                    // ascending order.
                    Log.i(TAG, "Sequencial scanning");
                    for(long i = start; i <= end; i++) {
                        launch(i);
                    }
                }

                // shutdown accepts no new tasks but lets queued checks run. After TIMEOUT_SCAN
                // they are interrupted with shutdownNow and get TIMEOUT_SHUTDOWN more seconds.
                mPool.shutdown();
				try {
					if (!mPool.awaitTermination(TIMEOUT_SCAN, TimeUnit.SECONDS)) {
						mPool.shutdownNow();
						Log.e(TAG,"Shutting down pool---1");
						if (!mPool.awaitTermination(TIMEOUT_SHUTDOWN, TimeUnit.SECONDS))
							Log.e(TAG,"Pool did not terminate--2");
					}
				} catch (InterruptedException e) {
					Log.e(TAG,e.getMessage()+"--3");
					mPool.shutdownNow();
					// Restores the interrupt flag that awaitTermination cleared.
					Thread.currentThread().interrupt();
				} finally {                    
				    // The database is closed on every path once waiting ends, including after an
				    // interrupt.
				    mSave.closeDb();
				}
			}
		}
		return null;
	}

	/**
	 * Stops queued checks and interrupts running ones; after this, launch submits nothing further.
	 */
	@Override
	protected void onCancelled() {
		if ( mPool != null ) {
			synchronized (mPool) {
				mPool.shutdownNow();
			}
		}		
		super.onCancelled();
	}

	/**
	 * Does nothing once the pool is shut down, for example after cancellation.
	 */
	private void launch(long i) {
		if(!mPool.isShutdown())
			mPool.execute(new CheckRunnable(NetInfo.getIpFromLongUnsigned(i)));
	}

	/**
	 * Tries in order: ARP lookup, ping, a second ARP lookup, TCP connects to DPORTS, then a third
	 * ARP lookup. It publishes on the first hit and publishes null if all fail. Blocked addresses
	 * return without publishing, so they do not advance hosts_done.
	 */
	private class CheckRunnable implements Runnable {
		private String addr;
		CheckRunnable(String addr) { this.addr = addr;}
		public void run() {
			if(isCancelled()) {
				publish(null);
				return;
			}
			HostBean host = new HostBean();
			// Records the timeout in use, not a measured time.
			host.responseTime = getRate();
			host.ipAddress = addr;
			Log.d("alarm", host.toString());
			try {
                BlockedIpTable database = new BlockedIpTable(discover);
                boolean existIP = database.fetchBlockIPDataSingle(host.ipAddress);
                if(!existIP) {
                    InetAddress h = InetAddress.getByName(addr);
					if (doRateControl) {  
					// Adaptative rate control algorithm
						if (mRateControl.indicator != null ) {
							if ( hosts_done % mRateMult == 0)
								mRateControl.adaptRate();
						}
					}
					host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
					Log.e("-" + TAG, host.hostname + "--");

                    // For the device's own address, NetInfo.myMacAddress replaces the lookup
                    // result.
                    if(NetInfo.myIpAddress.equals(addr)){
                        host.hardwareAddress = NetInfo.myMacAddress;
                    }

					// An all-zero hardware address is treated as no ARP entry.
					if(!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
						Log.e(TAG,"found using arp #1 "+addr+"--4");
						publish(host);
					} else if (h.isReachable(getRate())) {
						Log.e(TAG,"found using InetAddress ping "+addr+"--f");
						publish(host);
						// The first host that answers ping becomes the rate-control indicator and
						// triggers the first adaptRate.
						synchronized (mRateControl) {
							if (doRateControl && mRateControl.indicator == null)  {
							 // Init adatative rate control 
								mRateControl.indicator = addr;
								mRateControl.adaptRate();
							}
						}
					} else {
						host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
						if(!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
							Log.e(TAG,"found using arp #2 "+addr+"--6");
							publish(host);
						} else {
							// Each connect is bounded by getRate() milliseconds; every failure is
							// ignored.
							for (int i=0;i<DPORTS.length;i++) {
								Socket s = new Socket();
								try {
									s.bind(null);
									s.connect(new InetSocketAddress(addr, DPORTS[i]), getRate());
									Log.v(TAG,"found using TCP connect "+addr+" on port="+DPORTS[i]);
								} catch (IOException ex) {
								} catch (IllegalArgumentException ex) {
								} finally {
									try{s.close();}catch(Exception ex){}
								}
							}
							host.hardwareAddress = HardwareAddress.getHardwareAddress(addr);
							if(!"00:00:00:00:00:00".equals(host.hardwareAddress)) {
								Log.e(TAG,"found using arp #3 "+addr+"--7");
								publish(host);
							} else {
								publish(null);
							}
						}
					}
				}
			} catch (IOException ex) {
				publish(null);
				Log.e(TAG,ex.getMessage()+"--8");
			}
		}
	}

	/**
	 * Returns a timeout in milliseconds. With rate control on, this is RateControl.rate. Otherwise
	 * it is the "timeout_discover" string preference, default "500", and 1 if the activity is
	 * gone. A non-numeric preference throws NumberFormatException.
	 */
	private int getRate() {
		if(doRateControl) {
			return mRateControl.rate;
		} else {
			if ( mDiscover != null ) {
				final ActivityDiscovery discover = mDiscover.get();
				if ( discover != null ) {
					return Integer.parseInt(ActivityDiscovery.prefs.getString("timeout_discover", "500"));
				}
			}
		}
		return 1;
	}

	/**
	 * Every call counts one finished check in hosts_done, including null results and blocked
	 * hosts.
	 */
	private void publish(HostBean host){
		synchronized (this) { hosts_done++; }
		if (host==null){
			publishProgress((HostBean) null);
		} else {
            BlockedIpTable database = new BlockedIpTable(discover);
            // A blocked address is counted above but never reaches publishProgress.
            boolean existIP = database.fetchBlockIPDataSingle(host.ipAddress);
            if(!existIP) {
                if (host.hardwareAddress == null || host.hardwareAddress.equals("")) {
                    try {
                        NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getByName(host.ipAddress));
                        byte[] mac = network.getHardwareAddress();
                        host.hardwareAddress = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    } catch (Exception e) {
                        // No interface has this address: the ARP lookup below tries again
                        host.hardwareAddress = "00:00:00:00:00:00";
                        e.printStackTrace();
                    }
                }
                if (mDiscover != null) {
                    final ActivityDiscovery discover = mDiscover.get();
                    if (discover != null) {
                        // Looks the hardware address up again if the first lookup found no entry.
                        if ("00:00:00:00:00:00".equals(host.hardwareAddress)) {
                            host.hardwareAddress = HardwareAddress.getHardwareAddress(host.ipAddress);
                        }
                        try {
                            // The first non-empty NetBIOS name other than "WORKGROUP" goes into
                            // nicVendor. On any exception, nicVendor falls back to the vendor
                            // derived from the hardware address.
                            NbtAddress[] bnt = NbtAddress.getAllByAddress(host.ipAddress);
                            int cout = 0;
                            while (cout < bnt.length) {
                                if (bnt[cout].getHostName().length() > 0 && !bnt[cout].getHostName().equals("WORKGROUP")) {
                                    host.nicVendor = bnt[cout].getHostName();
                                    Log.e("hostscan", "hostname : " + host.hostname + "--zzz");
                                    break;
                                }
                                cout++;
                            }
                            Log.e("hostscan", "hostname :   " + host.nicVendor + "--9");
                            Log.i("Nic", "Success!");

                        } catch (Exception ex) {
                            Log.e(TAG, ex.getMessage() + "--10");
                            host.nicVendor = HardwareAddress.getNicVendor(host.hardwareAddress);
                        }

                        // The gateway is marked with deviceType 0.
                        if (discover.net.gatewayIp.equals(host.ipAddress)) {
                            host.deviceType = 0;
                        }
                        // A saved custom name wins. Otherwise reverse DNS runs when "resolve_name"
                        // is on (default true); getCanonicalHostName returns the textual IP if no
                        // name is found.
                        if ((host.hostname = mSave.getCustomName(host)) == null) {
                            if (ActivityDiscovery.prefs.getBoolean("resolve_name", true)) {
                                try {
                                    host.hostname = InetAddress.getByName(host.ipAddress).getCanonicalHostName();
                                } catch (UnknownHostException ex) {
                                    Log.e(TAG, ex.getMessage() + "--11");
                                }
                            }
                        }
                    }
                }
                publishProgress(host);
            }
		}
	}


    /**
     * Static, so the value is shared by all instances.
     */
    public static void setCoutSearchDriverConnect(int coutSearchDriverConnect){
        countCurrentDriverConneted = coutSearchDriverConnect;
    }

    public static int getCountSearchDriverConnect(){
        return countCurrentDriverConneted;
    }
    public void setListHostBean(List<HostBean> hostBeenList){
        hostBean = hostBeenList;
    }
    /**
     * Requires setListHostBean to have been called first.
     */
    public int getCountDriverConnect(){
        return hostBean.size();
    }

}
