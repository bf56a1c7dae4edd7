/*
 * Shows a table of mobile-network facts. onCreate fills an eleven-slot string list from
 * ConnectivityManager, TelephonyManager and the global settings, then binds it, with a fixed array
 * of row titles, to a CustomAdapter on a ListView. The list and adapter are static, so the inner
 * phone-state listener can later write the signal strength into slot 6 and refresh the view. The
 * listener is registered in onCreate and unregistered in onDestroy. Each lookup that can throw is
 * wrapped, so a failure leaves a default value instead of stopping the screen.
 */
package info.prilevan.networksearchpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.CustomAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CellActivity extends AppCompatActivity {

    ListView networkSettings;
    /**
     * Row values shown by the adapter, indexed to match the title array built at the end of
     * onCreate; slot 6 is written later by the signal listener.
     */
    public static ArrayList<String> Data_Values;
    public static String NETWORK_TYPE;
    public static String DATA_STATE;
    public static String ROAMING;
    public static String OPERA_NAME;
    public static String MCC_MNC;
    public static String SIGNAL_STRENGTH;
    public static String PHONE_TYPE;
    public static String SIM_STATE;
    private Toolbar toolbar;

    /**
     * Static so the listener's callback can call notifyDataSetChanged after it updates slot 6.
     */
    public static CustomAdapter adapter;

    myPhoneStateListener psListener;
    TelephonyManager manager;
    TelephonyManager telephonyManager;
    TextView txtSignalStr;
    TextView mccmnc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        // True lets the sensor pick the orientation and false locks the screen to portrait; when
        // the key is absent the default comes from Constants.ROTATE.
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_cell);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_cell));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Get the tracker
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Cell_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");
        networkSettings = (ListView) findViewById(R.id.network);
        txtSignalStr = (TextView) findViewById(R.id.signalStrength);
        mccmnc = (TextView) findViewById(R.id.mcc);
        // Every slot is pre-filled with the text "null" so each index from 0 to 10 exists before
        // the set calls below, since set on a missing index throws IndexOutOfBoundsException.
        Data_Values = new ArrayList<String>(11);
        for (int i = 0; i < 11; i++) {
            Data_Values.add("null");
        }
        // Stays false if the reflective call throws, so the rows then read "Disconnected" and
        // "Red".
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getMobileDataEnabled is hidden, so it is called by reflection
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
        }
        if (mobileDataEnabled) {
            Data_Values.set(0, "Connected");
            Data_Values.set(1, "Green");
        } else {
            Data_Values.set(0, "Disconnected");
            Data_Values.set(1, "Red");
        }
        if (IsDataRoamingEnabled(getApplicationContext())) {
            Data_Values.set(2, "Enabled");
        } else {
            Data_Values.set(2, "Disabled");
        }
        try {
            TelephonyManager manager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // The network operator name fills both row 3 and row 9, the row titled for the SIM
            // operator.
            Data_Values.set(3, manager.getNetworkOperatorName());
            Data_Values.set(9, manager.getNetworkOperatorName());
        } catch (Exception e) {
        }
        // Both stay 0 when the operator string is empty or parsing throws, giving "0/0 (us)".
        int mcc = 0;
        int mnc = 0;
        try {
            this.manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = this.manager.getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                // The first three digits are the MCC and the rest the MNC; for example "23401"
                // gives 234 and 1, and parseInt drops the leading zero, so the label reads "234/1
                // (us)".
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3));
            }
        } catch (Exception e) {
        }
        mccmnc.setText(mcc + "/" + mnc + " (us)");
        // The row text is read back from the label, so rows 4 and 10 always match what the
        // TextView shows.
        Data_Values.set(4, mccmnc.getText().toString());
        Data_Values.set(10, mccmnc.getText().toString());
        // The label comes from getNetworkClass below, for example "4G" on an LTE mobile link or
        // "WIFI".
        Data_Values.set(5, getNetworkClass(getApplicationContext()));
        this.psListener = new myPhoneStateListener();
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Row 6 keeps its "null" placeholder until the first callback arrives.
        this.telephonyManager.listen(this.psListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // If getting the phone type throws, it stays PHONE_TYPE_NONE and the row reads "None".
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        try {
            phoneType = ((TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
        } catch (Exception e) {
        }
        // PHONE_TYPE_NONE, GSM and CDMA get their own labels; any other value reads "Unknown".
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                Data_Values.set(7, "None");
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                Data_Values.set(7, "GSM");
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                Data_Values.set(7, "CDMA");
                break;
            default:
                Data_Values.set(7, "Unknown");
                break;
        }
        // Only SIM_STATE_READY sets 1; every other SIM state, or an exception, leaves 0 and the
        // row reads "Not Ready".
        int sim_state = 0;
        try {
            this.manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            switch (this.manager.getSimState()) {
                case TelephonyManager.SIM_STATE_READY:
                    sim_state = 1;
                    break;
            }
        } catch (Exception e) {
        }
        if (sim_state == 1) {
            Data_Values.set(8, "Ready");
        } else {
            Data_Values.set(8, "Not Ready");
        }
        // The order of these titles must match the slot indices used above, since the adapter
        // pairs title i with value i.
        String[] title = new String[]{"Data State", "Data Activity", "Roaming", "Operator Name", "MCC/MNC", "Network Type", "Signal Strength", "Phone Type", "Sim State", "Sim Operator Name", "SIM MCC/MNC"};
        adapter = new CustomAdapter(this, title, Data_Values);
        networkSettings.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Passing LISTEN_NONE stops the callbacks, so none arrives after the activity is gone and
        // writes to its views.
        this.telephonyManager.listen(this.psListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Reads the global "data_roaming" setting and reports true only when it equals 1. Below API 17
     * the setting is not read, and a missing setting is caught; both return false.
     */
    public static boolean IsDataRoamingEnabled(Context m_context) {
        boolean m_isDataRoamingEnabled = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                m_isDataRoamingEnabled = Settings.Global.getInt(m_context.getContentResolver(), "data_roaming") == 1;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return m_isDataRoamingEnabled;
    }

    /**
     * Maps the active network to a label: Wi-Fi, or a mobile subtype grouped into 2G, 3G or 4G.
     * No network or a disconnected one gives "not connected", and anything unlisted gives "?".
     */
    public static String getNetworkClass(Context context) {
        String result;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            result = "not connected";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = info.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "4G";
                    break;
                default:
                    result = "?";
                    break;
            }
        } else {
            result = "?";
        }
        return result;
    }

    /**
     * An inner, non-static class, so its callback can reach the activity's txtSignalStr label.
     */
    public class myPhoneStateListener extends PhoneStateListener {
        public int signalStrengthValue;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength.isGsm()) {
                // 99 means unknown; otherwise convert ASU to dBm
                if (signalStrength.getGsmSignalStrength() != 99) {
                    // Converts GSM ASU to dBm; for example an ASU of 15 gives 15 * 2 - 113 = -83
                    // dBm.
                    this.signalStrengthValue = signalStrength.getGsmSignalStrength() * 2 - 113;
                } else {
                    // The unknown value 99 is kept as is, so the label then reads "99 dBm".
                    this.signalStrengthValue = signalStrength.getGsmSignalStrength();
                }
            } else {
                // On a non-GSM reading the CDMA dBm value is used directly, with no conversion.
                this.signalStrengthValue = signalStrength.getCdmaDbm();
            }
            txtSignalStr.setText(this.signalStrengthValue + " dBm");
            // Copies the label text into slot 6, so the list row and the label show the same
            // reading.
            Data_Values.set(6, txtSignalStr.getText().toString());
            // Without this call the ListView would keep showing the placeholder in row 6.
            adapter.notifyDataSetChanged();
        }
    }

}
