package info.prilevan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import info.prilevan.network.Network.HostBean;
import info.prilevan.networksearchpro.DefaultDiscovery;
import info.prilevan.networksearchpro.LogActivity;
import info.prilevan.networksearchpro.LoopbackWifi;
import info.prilevan.networksearchpro.R;

@RunWith(RobolectricTestRunner.class)
public class MyTestServiceTest {

    @Test
    public void theAlarmStartsAScanThatNotifiesNewDevicesAndOpensTheirMap() throws Exception {
        LoopbackWifi.connect();
        // the scan screen's own counter plays no part in the background count
        DefaultDiscovery.setCoutSearchDriverConnect(3);
        Context app = RuntimeEnvironment.getApplication();
        new MyAlarmReceiver().onReceive(app, new Intent());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyTestService.class.getName(), start.getComponent().getClassName());

        MyTestService service = Robolectric.buildIntentService(MyTestService.class, start).create().get();
        service.onHandleIntent(start);
        final ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        LoopbackWifi.await(new LoopbackWifi.Condition() {
            public boolean holds() {
                return notifications.size() == 1;
            }
        });
        Notification notification = notifications.getAllNotifications().get(0);
        // the range is 127.0.0.1-6; the gateway (.1) and this device (.2) are not listed
        assertEquals("4 new devices connected", shadowOf(notification).getContentText().toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LogActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<HostBean> hosts = open.getParcelableArrayListExtra("hosts");
        assertEquals(4, hosts.size());

        LogActivity map = Robolectric.buildActivity(LogActivity.class, open).setup().get();
        RelativeLayout around = (RelativeLayout) map.findViewById(R.id.rect);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < around.getChildCount(); i++) {
            if (around.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) around.getChildAt(i)).getText().toString());
            }
        }
        // the access point in the center, then each host
        assertTrue(labels.toString(), labels.containsAll(java.util.Arrays.asList(
                "127.0.0.1", "127.0.0.3", "127.0.0.4", "127.0.0.5", "127.0.0.6")));
    }

    @Test
    public void theDnsMethodRunsWithoutNewDeviceAlerts() throws Exception {
        LoopbackWifi.connect();
        DefaultBackDiscovery.setCoutSearchDriverConnect(0);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("discovery_method", "1").putBoolean("vibrate_finish", true).commit();
        MyTestService service = Robolectric.buildIntentService(MyTestService.class).create().get();
        service.onHandleIntent(new Intent());
        final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // the scan's end vibrates; only the default discovery reports new devices
        LoopbackWifi.await(new LoopbackWifi.Condition() {
            public boolean holds() {
                return shadowOf(vibrator).getMilliseconds() == 250;
            }
        });
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
