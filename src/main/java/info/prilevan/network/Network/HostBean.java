package info.prilevan.network.Network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One discovered host. Parcelable, so a list of hosts can travel in an Intent.
 */
public class HostBean implements Parcelable {

    // 0 marks the gateway.
    public int deviceType = 1;
    public int responseTime = 0;
    public int position = 0;
    public boolean isTrusted = false;
    public String ipAddress = null;
    public String hostname = null;
    // All zeros means no ARP entry was found.
    public String hardwareAddress = "00:00:00:00:00:00";
    public String nicVendor = null;

    public HostBean() {
    }

    private HostBean(Parcel in) {
        deviceType = in.readInt();
        responseTime = in.readInt();
        position = in.readInt();
        isTrusted = in.readInt() == 1;
        ipAddress = in.readString();
        hostname = in.readString();
        hardwareAddress = in.readString();
        nicVendor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeInt(responseTime);
        dest.writeInt(position);
        dest.writeInt(isTrusted ? 1 : 0);
        dest.writeString(ipAddress);
        dest.writeString(hostname);
        dest.writeString(hardwareAddress);
        dest.writeString(nicVendor);
    }

    public static final Parcelable.Creator<HostBean> CREATOR = new Parcelable.Creator<HostBean>() {
        public HostBean createFromParcel(Parcel in) {
            return new HostBean(in);
        }

        public HostBean[] newArray(int size) {
            return new HostBean[size];
        }
    };
}
