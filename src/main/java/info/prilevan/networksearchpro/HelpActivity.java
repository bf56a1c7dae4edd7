package info.prilevan.networksearchpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

/**
 * Shows the help page in a WebView, or the page given by the "url" extra.
 */
public class HelpActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressDialog mProgressDialog;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);

        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        // With isRotate on, the sensor chooses orientation; otherwise the screen is locked to
        // portrait.
        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Reuses the router login layout for its routerWebView.
        setContentView(R.layout.activity_router_login);

        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        mTracker.setScreenName("Help_Page");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Log.e("analytics events", "DONE");

        String title =  getIntent().getStringExtra("title");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The "url" extra is only read when a "title" extra is present; with no title, the default
        // help page loads.
        if (title != null) {
            toolbar.setTitle(title);
            url = getIntent().getStringExtra("url");
        } else {
            toolbar.setTitle(getResources().getString(R.string.help));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView routerWebView = (WebView) findViewById(R.id.routerWebView);
        routerWebView.getSettings().setJavaScriptEnabled(true);
        routerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (url == null) {
            routerWebView.loadUrl("http://www.helpsite.example/instructions.html");
        } else {
            routerWebView.loadUrl(url);
        }
    }
}
