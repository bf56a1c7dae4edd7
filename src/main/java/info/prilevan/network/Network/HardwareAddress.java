package info.prilevan.network.Network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * MAC addresses from the kernel's ARP table, and the vendor of a MAC from the OUI table shipped
 * with the app (oui.txt: the first six hex digits, a space, the vendor).
 */
public class HardwareAddress {

    private static final String TAG = "HardwareAddress";
    private static final String NOMAC = "00:00:00:00:00:00";
    // ATF_COM: the entry is complete.
    private static final int ATF_COM = 0x2;

    public static String getHardwareAddress(String ip) {
        String hw = NOMAC;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), 8 * 1024);
            String line;
            // IP address, HW type, Flags, HW address, Mask, Device
            while ((line = bufferedReader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip) && fields[2].startsWith("0x")
                        && (Integer.parseInt(fields[2].substring(2), 16) & ATF_COM) != 0) {
                    hw = fields[3];
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't open/read file ARP: " + e.getMessage());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return hw;
    }

    /**
     * Null when the vendor of the MAC's OUI is not known.
     */
    public static String getNicVendor(String hw) {
        String prefix = hw.replace(":", "").substring(0, 6).toUpperCase();
        InputStream in = HardwareAddress.class.getResourceAsStream("oui.txt");
        if (in == null) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix + " ")) {
                    return line.substring(7);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return null;
    }
}
