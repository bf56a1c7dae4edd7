package info.prilevan.networksearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import info.prilevan.networksearchpro.R;

import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class Activity_CellDataTest {

    static String text(Activity_CellData a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCarrierAndPlotsRsrpEachTick() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Test Mobile");
        shadowOf(tm).setNetworkOperator("310260");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        Activity_CellData a = Robolectric.buildActivity(Activity_CellData.class).setup().get();
        assertEquals("Test Mobile", text(a, R.id.textView_CarrierName));
        assertEquals("MCC/MCN: 310/260", text(a, R.id.textViewMCCMNC));
        assertEquals("Network Type: LTE", text(a, R.id.textViewNetworkType));
        assertEquals("Network Speed: 4G", text(a, R.id.textViewNetworkSpeed));

        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
        List<PointValue> points = a.<LineChartView>findViewById(R.id.chart).getLineChartData().getLines().get(0).getValues();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        int n = points.size();
        assertTrue("points: " + n, n >= 2);
        assertEquals(n - 1, points.get(n - 1).getX(), 0);
        assertEquals(-95, points.get(n - 1).getY(), 0);
        assertEquals("-95.0", text(a, R.id.gauge_view));
        a.finish();
    }

    @Test
    public void destroyedScreenStopsPlotting() throws Exception {
        ActivityController<Activity_CellData> c = Robolectric.buildActivity(Activity_CellData.class).setup();
        List<PointValue> points = c.get().<LineChartView>findViewById(R.id.chart).getLineChartData().getLines().get(0).getValues();
        c.pause().stop().destroy();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int n = points.size();
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, points.size());
    }
}
