package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RouterLoginActivityTest {

    @Test
    public void opensTheGatewayAndAnswersItsLoginWithTheTypedCredentials() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (1 << 24) | (1 << 16) | (168 << 8) | 192; // 192.168.1.1, little-endian as Android stores it
        shadowOf(wifi).setDhcpInfo(dhcp);

        RouterLoginActivity activity = Robolectric.buildActivity(RouterLoginActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.routerWebView);
        assertEquals("http://192.168.1.1", shadowOf(web).getLastLoadedUrl());

        final String[] given = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        };
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "192.168.1.1", "admin area");
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("192.168.1.1", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.prompt_user)).setText("admin");
        ((EditText) dialog.findViewById(R.id.prompt_pass)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("admin", given[0]);
        assertEquals("secret", given[1]);
    }
}
