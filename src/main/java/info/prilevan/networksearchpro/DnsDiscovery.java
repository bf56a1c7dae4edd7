package info.prilevan.networksearchpro;

import android.util.Log;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reverse-DNS discovery: every address of the range whose name resolves is a found host.
 */
public class DnsDiscovery extends AbstractDiscovery {

    private static final String TAG = "DnsDiscovery";

    public DnsDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (long i = start; i <= end && !isCancelled(); i++) {
            HostBean host = resolve(i);
            if (host != null) {
                publishProgress(host);
            }
            hosts_done++;
        }
        return null;
    }

    /**
     * The host at this address with its name, or null when no name resolves (the textual address
     * comes back then).
     */
    public static HostBean resolve(long address) {
        HostBean host = new HostBean();
        host.ipAddress = NetInfo.getIpFromLongUnsigned(address);
        try {
            String name = InetAddress.getByName(host.ipAddress).getCanonicalHostName();
            if (!name.equals(host.ipAddress)) {
                host.hostname = name;
                return host;
            }
        } catch (UnknownHostException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
}
