package info.prilevan.networksearchpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

/**
 * Opens the gateway's web admin page in a WebView and answers HTTP authentication with a
 * credentials dialog.
 */
public class RouterLoginActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);

        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_router_login);

        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        mTracker.setScreenName("Router_Login_Page");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Log.e("analytics events", "DONE");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.router_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView routerWebView = (WebView) findViewById(R.id.routerWebView);

        final WifiManager manager = (WifiManager) super.getSystemService(WIFI_SERVICE);
        final DhcpInfo dhcpInfo = manager.getDhcpInfo();
        String address = Formatter.formatIpAddress(dhcpInfo.gateway);

        routerWebView.getSettings().setJavaScriptEnabled(true);
        routerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Keeps navigation inside this WebView and handles HTTP authentication requests.
        routerWebView.setWebViewClient(new Callback());
        routerWebView.loadUrl("http://" + address);
    }

    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load the url itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, String host, String realm) {
            // Wrapped so a failure to dismiss the dialog cannot stop the prompt from showing.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("aaaa", "aaaaa");

            // Inflated with no parent because the view is placed in a dialog.
            final View v = LayoutInflater.from(RouterLoginActivity.this).inflate(R.layout.javascript_prompt_dialog, null);

            new AlertDialog.Builder(RouterLoginActivity.this).setTitle(host)
                    .setView(v)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String username = ((EditText) v.findViewById(R.id.prompt_user)).getText().toString();
                            String pass = ((EditText) v.findViewById(R.id.prompt_pass)).getText().toString();
                            handler.proceed(username, pass);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }
}
