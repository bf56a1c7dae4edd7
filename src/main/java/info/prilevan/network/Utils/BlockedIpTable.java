/*
 * Stores blocked devices in a SQLite table, block_ip_table, with an auto-increment Id and text
 * columns for IP, MAC and device name. Each public method opens the database, runs one insert,
 * delete or query, closes its cursor and the database, and returns. Lookups report only whether a
 * matching row exists. Reads copy each row into the shared recordFetch map, which is overwritten
 * per row and so ends up holding the last row read.
 */
package info.prilevan.network.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import info.prilevan.network.Network.HostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockedIpTable extends SQLiteOpenHelper {

    /**
     * Name of the database file the helper opens; changing it points the helper at a new database
     * created through onCreate.
     */
    private static String DATABASE_NAME = "BlockIPData";
    /**
     * Database versioning
     */
    private static int VERSION_NAME = 1;

    /**
     * Last record read from the table
     */
    HashMap<String, String> recordFetch = new HashMap<String, String>();

    /**
     * Variables are declared for SharedPreference
     * editor->Create Modes of SP
     * spreferences->Fetch Modes of Sp
     */


    SharedPreferences.Editor editor;


    SharedPreferences spreferences;

    /**
     * Create statement of the blocked IP table
     */
    String ipRecords;
    Context context;


    public BlockedIpTable(Context context) {
        super(context, DATABASE_NAME, null, VERSION_NAME);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The "if not exists" clause keeps the statement from failing when the table is already
        // present.
        ipRecords = "CREATE TABLE if not exists " + "block_ip_table"
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userIP TEXT," +
                "macAddress Text," +
                "deviceName Text)";
        sqLiteDatabase.execSQL(ipRecords);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so every blocked entry is lost on a
        // version change.
        VERSION_NAME = newVersion;
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS block_ip_table");
        onCreate(sqLiteDatabase);
    }

    /**
     * Expects the keys userIP, macAddress and deviceName; a missing key stores NULL in that
     * column. No duplicate check is made, so inserting the same device twice gives two rows.
     */
    public void insertIPData(HashMap<String, String> queryValues) {

        SQLiteDatabase dataBase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        //Code is for inserting the data into the newly created table.
        contentValues.put("userIP", queryValues.get("userIP"));
        contentValues.put("macAddress", queryValues.get("macAddress"));
        contentValues.put("deviceName", queryValues.get("deviceName"));

        dataBase.insert("block_ip_table", null, contentValues);
        Log.i("values1", "" + contentValues);
        dataBase.close();
        // After the insert, reopens the database to read every row back and log it, which leaves
        // recordFetch holding the last row.
        dataBase = this.getReadableDatabase();
        Cursor readData = dataBase.rawQuery("select * from block_ip_table", null);
        int length = readData.getCount();
        Log.d("Cursor length", "" + length);
        if (length > 0) {
            readData.moveToFirst();
            do {

                recordFetch.put("id", readData.getString(readData.getColumnIndex("Id")));
                recordFetch.put("userIP", readData.getString(readData.getColumnIndex("userIP")));
                recordFetch.put("macAddress", readData.getString(readData.getColumnIndex("macAddress")));
                recordFetch.put("deviceName", readData.getString(readData.getColumnIndex("deviceName")));
                Log.w("message1", "" + recordFetch);
            } while (readData.moveToNext());
        }
        readData.close();

        dataBase.close();
    }


    public List<BlockIpModel> fetchAllBlockIPData() {
        List<BlockIpModel> blockdevice = new ArrayList<BlockIpModel>();
        SQLiteDatabase dataBase = this.getReadableDatabase();
        Cursor readData = dataBase.rawQuery("select * from block_ip_table ", null);
        int length = readData.getCount();
        if (length > 0) {
            readData.moveToFirst();
            // recordFetch is reused for every row, so each BlockIpModel is built from the map
            // right after the row is copied in, before the next row overwrites it.
            do {
                recordFetch.put("id", readData.getString(readData.getColumnIndex("Id")));
                recordFetch.put("userIP", readData.getString(readData.getColumnIndex("userIP")));
                recordFetch.put("macAddress", readData.getString(readData.getColumnIndex("macAddress")));
                recordFetch.put("deviceName", readData.getString(readData.getColumnIndex("deviceName")));
                blockdevice.add(new BlockIpModel(recordFetch.get("userIP"), recordFetch.get("macAddress"), recordFetch.get("deviceName")));
                Log.w("message1", "" + recordFetch);

            } while (readData.moveToNext());
        }
        readData.close();
        dataBase.close();
        return blockdevice;
    }


    /**
     * True only when a row matches all three of IP, MAC and device name exactly. SQLite's default
     * text comparison is case-sensitive, so a MAC in different case does not match.
     */
    public boolean fetchBlockIPData(String value, String hardwareAddress, String nicVendor) {
        boolean result = false;
        SQLiteDatabase dataBase = this.getReadableDatabase();
        String[] args = {value, hardwareAddress, nicVendor};
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? and macAddress = ? and deviceName = ?", args);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            dataBase.close();
            result = true;
        } else {
            dataBase.close();
        }
        return result;
    }

    /**
     * Matches on IP alone, so any stored entry for that address returns true whatever its MAC.
     */
    public boolean fetchBlockIPDataSingle(String value) {
        boolean result = false;
        SQLiteDatabase dataBase = this.getReadableDatabase();
        String[] args = {value};
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? ", args);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            dataBase.close();
            result = true;
        } else {
            dataBase.close();
        }
        return result;
    }

    public boolean deleteBlockIpData(String value, String macAddress) {

        boolean result = false;
        SQLiteDatabase dataBase = this.getWritableDatabase();
        String[] args = {value, macAddress};
        dataBase.execSQL("DELETE FROM block_ip_table where userIP = ?  and macAddress = ?", args);
        // Queries again after the delete. Success means no row with this IP and MAC remains, which
        // is also true when none existed, so deleting an unknown entry returns true.
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? and macAddress = ?", args);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            dataBase.close();
        } else {
            dataBase.close();
            result = true;
        }
        return result;
    }

    /**
     * Same IP-only test as fetchBlockIPDataSingle, taking the address from the HostBean's
     * ipAddress field.
     */
    public boolean fetchData(HostBean value) {
        boolean result = false;
        SQLiteDatabase dataBase = this.getWritableDatabase();
        String[] args = {value.ipAddress};
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ?", args);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            dataBase.close();
            result = true;
        } else {
            dataBase.close();
        }
        return result;
    }
}
