package info.prilevan.networksearchpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.service.MyAlarmReceiver;

/**
 * Settings screen. Every choice is written at once to the SharedPreferences file named by
 * Constants.IPNAME, and the same "isRotate" key is read by other screens, such as WhoISActivity,
 * to pick their orientation.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    WifiManager wifi;
    Button reset_router_table;
    Button block_devices;
    private Spinner alarmSpin;
    Button backButton;
    private Button clear;
    TextView wifi_Status;
    CheckBox soundCheckBox;
    private CheckBox rotationCheckBox;
    SharedPreferences settingsPreferences;
    SharedPreferences.Editor editSettings;

    //Toolbar
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the layout is set. True for "isRotate" lets the
        // sensor rotate the screen, false locks it to portrait, and Constants.ROTATE is the
        // default when the key is absent.
        settingsPreferences = this.getSharedPreferences(
                Constants.IPNAME, Context.MODE_PRIVATE);
        final boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setContentView(R.layout.activity_settings);


        //Load Toolbar
        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(this.getResources().getString(R.string.settings_header));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        //Analytics
        Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Settings_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");


        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        reset_router_table = (Button) findViewById(R.id.reset_router_table);

        block_devices = (Button) this.findViewById(R.id.blocked_devices);
        clear = (Button) this.findViewById(R.id.clear);

        wifi_Status = (TextView) findViewById(R.id.connected_wifi_status);
        soundCheckBox = (CheckBox) findViewById(R.id.sound_checkbox);
        this.rotationCheckBox = (CheckBox) findViewById(R.id.rotation_checkbox);

        this.alarmSpin = (Spinner) findViewById(R.id.alarm_spin);

        settingsPreferences = this.getSharedPreferences(
                Constants.IPNAME, Context.MODE_PRIVATE);
        soundCheckBox.setChecked(settingsPreferences.getBoolean("isChecked", true));
        this.rotationCheckBox.setChecked(this.settingsPreferences.getBoolean("isRotate", Constants.ROTATE));

        // The stored index has to match the switch in the listener below: 0 means off, and 1 to 3
        // are the 5, 15 and 30 minute intervals. A Spinner reports its initial selection to its
        // listener once laid out, so opening this screen re-applies the stored alarm choice.
        this.alarmSpin.setSelection(this.settingsPreferences.getInt("alarm2", 0));

        // Writes the current rotation value back, so the key exists even when only the default was
        // in effect.
        editSettings = this.settingsPreferences.edit();
        editSettings.putBoolean("isRotate", this.settingsPreferences.getBoolean("isRotate", Constants.ROTATE));
        editSettings.commit();

        if (wifi.isWifiEnabled()) {
            wifi_Status.setText("WiFi");
        } else {
            wifi_Status.setText("UnKnown");
        }

        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editSettings.putBoolean("isChecked", b);
                editSettings.commit();
                // Right after the commit this reads back b. Setting the same checked state does
                // not fire the listener again, so this cannot loop.
                soundCheckBox.setChecked(settingsPreferences.getBoolean("isChecked", b));
            }
        });

        this.rotationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean bln) {

                editSettings.putBoolean("isRotate", bln);
                editSettings.commit();
                rotationCheckBox.setChecked(settingsPreferences.getBoolean("isRotate", bln));

            }
        });

        this.alarmSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index is stored before acting on it, so positions above 3 are kept but
                // schedule nothing.
                editSettings.putInt("alarm2", i);
                editSettings.commit();

                switch (i) {
                    case 0://Cancel alarm
                        cancelAlarm();
                        break;
                    case 1:
                        // Intervals are in milliseconds, for example 5 * 60 * 1000 = 300000 ms; 15
                        // minutes is 900000 and 30 minutes is 1800000.
                        scheduleAlarm(5 * 60 * 1000);
                        break;
                    case 2:
                        scheduleAlarm(15 * 60 * 1000);
                        break;
                    case 3:
                        scheduleAlarm(30 * 60 * 1000);
                        break;
                    default:
                        break;

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // "soundOption" is a separate key from "isChecked". This block writes it only when the box
        // starts checked.
        if (soundCheckBox.isChecked()) {
            editSettings.putBoolean("soundOption", true);
            editSettings.commit();
            soundCheckBox.setChecked(settingsPreferences.getBoolean("isChecked", true));
        }

        block_devices.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    /**
     * The request code 12345 and the receiver intent must stay identical to those in cancelAlarm.
     * PendingIntents match on both, so cancel finds this alarm, and scheduling again replaces the
     * existing alarm instead of adding a second one.
     */
    public void scheduleAlarm(long time) {
        Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long firstMillis = System.currentTimeMillis();
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP wakes the device. The first run comes one interval from now, and an inexact
        // repeat lets the system shift the deliveries.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis + time, time, pIntent);

    }

    /**
     * Rebuilds the same PendingIntent as scheduleAlarm, since the alarm is cancelled only by an
     * equal one.
     */
    public void cancelAlarm() {
        Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 12345, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override

    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.blocked_devices:
                Intent blockedIntent = new Intent(this, RouterLoginActivity.class);
                this.startActivity(blockedIntent);
                break;
            case R.id.clear:
                // Clearing removes every stored device and the whole "imageDeviceType" preferences
                // file. commit writes synchronously before the toast appears.
                DatabaseHelper dh = new DatabaseHelper(this);
                dh.deleteAllDevices();
                SharedPreferences imageDevice;
                imageDevice = SettingsActivity.this.getSharedPreferences("imageDeviceType", Context.MODE_PRIVATE);
                imageDevice.edit().clear().commit();
                Toast.makeText(SettingsActivity.this, "Cleared", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
