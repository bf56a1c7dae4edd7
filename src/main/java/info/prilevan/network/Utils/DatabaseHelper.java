/*
 * Keeps trusted devices in a SQLite table, Device, keyed by MAC with hostname and vendor columns,
 * through insert, lookup, delete and hostname-update methods. Unlike BlockedIpTable, these methods
 * leave the database open. getDevice and getCursor hand back live cursors that the caller must
 * close.
 */
package info.prilevan.network.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Trusted_Devices";

    // Table Names
    private static final String TABLE_DEVICE = "Device";

    // Common column names
    private static final String MAC = "MAC";
    private static final String HOSTNAME = "Hostname";
    private static final String VENDOR = "Vendor";

    private String sqlInsertDevice = "INSERT INTO Device (MAC, Hostname, Vendor) VALUES (?, ?, ?)";

    // Table Create Statements
    private static final String CREATE_TABLE_DEVICE = "CREATE TABLE " + TABLE_DEVICE + "(" + MAC + " varchar(17)" +
            " NOT NULL PRIMARY KEY," + HOSTNAME + " varchar(50),"
            + VENDOR + " varchar(50))";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_DEVICE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);

        // create new tables
        onCreate(db);
    }

    // CRUD operations (create "read", "update", "delete") table "Device"

    public boolean insertDevice(String mac, String hostname, String vendor) {

        ContentValues cv = new ContentValues();
        cv.put(MAC, mac);
        cv.put(HOSTNAME, hostname);
        cv.put(VENDOR, vendor);

        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, for example a second insert with an
        // existing MAC, which violates the primary key; that case returns false.
        if (db.insert(TABLE_DEVICE, null, cv) == -1) {
            return false;
        } else {
            return true;
        }
    }


    // Read single record
    public Cursor getDevice(String mac) {

        String selectQuery = "SELECT * FROM " + TABLE_DEVICE + " WHERE " + MAC + " = ?";

        // The database stays open because the returned cursor reads from it; a MAC with no row
        // gives an empty cursor, not null.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{mac});
        return c;

    }

    /**
     * A MAC with no row deletes nothing and raises no error.
     */
    public void deleteDevice(String mac) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DEVICE, MAC + "=?", new String[]{mac});
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteAllDevices() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DEVICE, null, null);
    }

    /**
     * Only the hostname changes; a MAC with no row updates nothing and reports nothing.
     */
    public void updateHostname(String hostname, String mac) {

        ContentValues cv = new ContentValues();
        cv.put(HOSTNAME, hostname);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_DEVICE, cv, MAC + "=?", new String[]{mac});
    }

    public Cursor getCursor() {

        String selectQuery = "SELECT * FROM " + TABLE_DEVICE;

        return this.getReadableDatabase().rawQuery(selectQuery, null);
    }
}
