package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.service.MyAlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void boxesPersistTheAlarmFollowsTheSpinnerAndClearEmptiesStores() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.sound_checkbox)).performClick();
        ((CheckBox) settings.findViewById(R.id.rotation_checkbox)).performClick();
        SharedPreferences prefs = settings.getSharedPreferences(Constants.IPNAME, 0);
        assertFalse(prefs.getBoolean("isChecked", true));
        assertTrue(prefs.getBoolean("isRotate", false));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.sound_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.rotation_checkbox)).isChecked());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        Spinner spinner = (Spinner) settings.findViewById(R.id.alarm_spin);
        long[] intervals = { 5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000 };
        for (int i = 0; i < intervals.length; i++) {
            spinner.setSelection(i + 1);
            ShadowLooper.idleMainLooper();
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
            assertEquals(intervals[i], alarm.interval);
            assertEquals(MyAlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        spinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, prefs.getInt("alarm2", -1));

        DatabaseHelper db = new DatabaseHelper(settings);
        db.insertDevice("0a:00:00:00:00:07", "nas", "vendor");
        settings.getSharedPreferences("imageDeviceType", 0).edit().putString("127.0.0.7", "aWNvbg==").commit();
        settings.findViewById(R.id.clear).performClick();
        assertEquals(0, db.getCursor().getCount());
        assertTrue(settings.getSharedPreferences("imageDeviceType", 0).getAll().isEmpty());
    }
}
