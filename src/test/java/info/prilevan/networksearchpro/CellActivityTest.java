package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CellActivityTest {

    private static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position) + " = " + CellActivity.Data_Values.get(position);
    }

    /** GSM ASU 10 is an RSSI of -93 dBm. */
    private static SignalStrength gsm93() {
        return new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(-93, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
    }

    @Test
    public void showsTelephonyValuesAndTheSignalInDbm() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Testnet");
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        Settings.Global.putInt(app.getContentResolver(), "data_roaming", 1);

        CellActivity activity = Robolectric.buildActivity(CellActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.network);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Roaming = Enabled", row(list, 2));
        assertEquals("Operator Name = Testnet", row(list, 3));
        assertEquals("MCC/MNC = 310/260 (us)", row(list, 4));
        assertEquals("Network Type = 4G", row(list, 5));
        assertEquals("Phone Type = GSM", row(list, 7));
        assertEquals("Sim State = Ready", row(list, 8));

        shadowOf(telephony).setSignalStrength(gsm93());
        assertEquals("-93 dBm", ((TextView) activity.findViewById(R.id.signalStrength)).getText().toString());
        assertEquals("Signal Strength = -93 dBm", row(list, 6));
    }

    @Test
    public void destroyedScreenStopsListening() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        ActivityController<CellActivity> c = Robolectric.buildActivity(CellActivity.class).setup();
        TextView signal = (TextView) c.get().findViewById(R.id.signalStrength);
        c.pause().stop().destroy();
        shadowOf(telephony).setSignalStrength(gsm93());
        assertEquals("", signal.getText().toString());
    }

    @Test
    public void namesNetworkClassesAndFallsBackWithoutOperator() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals("2G", CellActivity.getNetworkClass(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", CellActivity.getNetworkClass(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("not connected", CellActivity.getNetworkClass(app));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        CellActivity activity = Robolectric.buildActivity(CellActivity.class).setup().get();
        assertEquals("0/0 (us)", ((TextView) activity.findViewById(R.id.mcc)).getText().toString());
        assertEquals("Not Ready", CellActivity.Data_Values.get(8));
        assertEquals("Disabled", CellActivity.Data_Values.get(2));
    }
}
