package info.prilevan.network.Utils;

import android.database.Cursor;

import info.prilevan.network.Network.HostBean;
import info.prilevan.networksearch.device.wifi.AppInitializer;

/**
 * Names the user saved for devices: the Hostname stored for a device's MAC in the trusted devices
 * table.
 */
public class Save {

    private DatabaseHelper db;

    /**
     * Null when no name is stored for the host's MAC.
     */
    public synchronized String getCustomName(HostBean host) {
        if (db == null) {
            db = new DatabaseHelper(AppInitializer.context);
        }
        Cursor c = db.getDevice(host.hardwareAddress);
        try {
            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex("Hostname"));
            }
        } finally {
            c.close();
        }
        return null;
    }

    public synchronized void closeDb() {
        if (db != null) {
            db.close();
        }
    }
}
