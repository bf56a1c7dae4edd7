/*
 * Holds one blocked device's IP address, hardware address and vendor name as set at construction;
 * BlockedIpTable builds these from table rows and BlockIpAdapter displays them.
 */
package info.prilevan.network.Utils;

public class BlockIpModel {

    String ipAddress, hardwareAddress, nicVendor;

    public BlockIpModel(String ipAddress, String hardwareAddress, String nicVendor) {
        this.ipAddress = ipAddress;
        this.hardwareAddress = hardwareAddress;
        this.nicVendor = nicVendor;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public String getNicVendor() {
        return nicVendor;
    }
}
