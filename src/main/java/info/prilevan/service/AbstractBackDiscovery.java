package info.prilevan.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.networksearchpro.ActivityDiscovery;

import java.lang.ref.WeakReference;

/**
 * Base for background scan tasks. Found hosts reach the service through onProgressUpdate on the UI
 * thread. The service is held through a WeakReference, so a running scan does not keep a destroyed
 * service alive.
 */
public abstract class AbstractBackDiscovery extends AsyncTask<Void, HostBean, Void> {

    protected int hosts_done = 0;
    protected long ip, start = 0, end = 0, size = 0;
    protected final WeakReference<MyTestService> mDiscover;
    protected IOnUpdateListener iOnUpdateListener;

    public void setOnUpdateListener(IOnUpdateListener iOnUpdateListener) {
        this.iOnUpdateListener = iOnUpdateListener;
    }

    public AbstractBackDiscovery(MyTestService discover) {
        this.mDiscover = new WeakReference<>(discover);
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Bounds are unsigned longs and both are inclusive: subclasses scan every address from start
     * through end.
     */
    public void setNetwork(long ipi, long t_start, long t_end) {
        ip = ipi;
        start = t_start;
        end = t_end;
    }

    @Override
    protected abstract Void doInBackground(Void... arg0);

    /**
     * Only host[0] is read. A null host is a progress tick with nothing to add, and addresses
     * already in the blocked table are not added.
     */
    @Override
    protected void onProgressUpdate(HostBean... host) {
        if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null) {
                if (!isCancelled() && host[0] != null) {
                    BlockedIpTable database = new BlockedIpTable(discover);
                    boolean exsistIP = database.fetchData(host[0]);
                    Log.e("alarm Values ABD", exsistIP + "");
                    if (!exsistIP) {
                        discover.addHost(host[0]);
                    }
                }
            }
        }
    }

    /**
     * The service's task reference is cleared before the listener runs. The listener is still
     * called when the service has already been collected.
     */
    @Override
    protected void onPostExecute(Void unused) {
        if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null) {
                if (discover.prefs.getBoolean("vibrate_finish", false)) {
                    Vibrator vibrator = (Vibrator) discover.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(ActivityDiscovery.VIBRATE);
                }
                Log.d("alarm", "finish");
                discover.stopDiscovering();
            }
            if (iOnUpdateListener != null)
                iOnUpdateListener.onUpdateListener(this);
        }
    }

    /**
     * Cancelling clears the service's task reference just as a normal finish does, but the update
     * listener is not called.
     */
    @Override
    protected void onCancelled() {
        if (mDiscover != null) {
            MyTestService discover = mDiscover.get();
            if (discover != null) {
                Log.d("alarm", "cancel");
                discover.stopDiscovering();
            }
        }
        super.onCancelled();
    }


    public interface IOnUpdateListener {
        public void onUpdateListener(Object discovery);
    }
}
