package info.prilevan.network.Network;

/**
 * One traceroute hop: the address that answered, the time, and whether it answered at all.
 */
public class TracerouteContainer {

    private final String ip;
    private final float ms;
    private final boolean isSuccessful;

    public TracerouteContainer(String ip, float ms, boolean isSuccessful) {
        this.ip = ip;
        this.ms = ms;
        this.isSuccessful = isSuccessful;
    }

    public String getIp() {
        return ip;
    }

    public float getMs() {
        return ms;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
