package info.prilevan.networksearchpro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import com.synetro.progressviews.CircleSegmentBar;
import com.synetro.progressviews.utils.ProgressStartPosition;

import info.prilevan.network.Utils.Constants;
import info.prilevan.networksearch.BaseActivity;
import info.prilevan.networksearch.device.wifi.AppInitializer;
import info.prilevan.networksearch.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Shows the connected network's signal as a ring gauge and a rolling line chart, refreshed once
 * per second, plus the DHCP details read once at setup.
 */
public class WifiStrengthScanActivity extends BaseActivity {
    // View references
    private TextView ssidText, levelText, infoText;
    private CircleSegmentBar signalBar;
    private LineChartView chartView;
    private Button internetButton, myIpButton;

    // Chart data
    private Line signalLine;
    private LineChartData chartData;
    float elapsedSeconds = 0f;
    private Viewport viewport;

    // Timing
    private final int updateIntervalMs = 1000;
    private final int maxPoints = 60;
    private Timer timer;

    // WiFi
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    public WifiStrengthScanActivity() {
        super("WiFi Strength");
    }

    /**
     * Initializes all UI components, chart, timers, and triggers the timer.
     */
    private void setupViews() {

        // Set activity toolbar
            setScreenTitle(getString(R.string.main_button_WIFI_Strength));

        // Bind views
        ssidText = (TextView) findViewById(R.id.rssi);
        levelText = (TextView) findViewById(R.id.lev);
        infoText = (TextView) findViewById(R.id.infos);

        internetButton = (Button)findViewById(R.id.btn_internet);
        internetButton.setOnClickListener(new InternetButtonClickListener(this));
        myIpButton = (Button)findViewById(R.id.btn_myip);
        myIpButton.setOnClickListener(new MyIpButtonClickListener(this));

        signalBar = (CircleSegmentBar) findViewById(R.id.segment_bar);
        signalBar.setCircleViewPadding(2);
        signalBar.setWidthProgressBackground(100);
        signalBar.setWidthProgressBarLine(60);
        signalBar.setBackgroundColor(Color.GRAY);
        signalBar.setStartPositionInDegrees(ProgressStartPosition.BOTTOM);
        signalBar.setLinearGradientProgress(true);

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // Get WiFi info
        ssidText.setText("SSID : " + wifiInfo.getSSID());

        // Set initial signal level
            int level = wifiInfo.getRssi();
            // Fills the gauge with the value from rssiToLevel, so the gauge and the later
            // refreshes use the same scale.
            signalBar.setProgress(rssiToLevel(level));
            levelText.setText(level + " dBm");

        // Setup chart and add initial sample
        chartView = (LineChartView) findViewById(R.id.chart);
        chartData = new LineChartData();

        // Setup axes
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);
        axisX.setName("seconds");
        axisY.setName("dBm");

        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        chartView.setLineChartData(chartData);

        // Initialize signal line
        signalLine = new Line(new ArrayList<PointValue>())
                .setColor(ChartUtils.COLORS[0])
                .setCubic(true)
                .setFilled(true);
        signalLine.setHasLabels(false);
        signalLine.setHasPoints(false);

        List<Line> lines = new ArrayList<Line>();
        lines.add(signalLine);
        chartData.setLines(lines);

        // Viewport setup
        viewport = new Viewport(chartView.getCurrentViewport());
        viewport.bottom = -100f;                // lower limit
        viewport.top = 0f;
        viewport.left = 0f;
        // The x span of 0 to 59 fits the first minute of samples. The y span is fixed in dBm, so
        // weak and strong signals share one scale.
        viewport.right = maxPoints - 1;        // x-range

        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
        // Turns off auto-fit so the chart keeps the fixed viewport set above instead of rescaling
        // to the data.
        chartView.setViewportCalculationEnabled(false);

        // Add a sample and start periodic timer
        addSample(0f);
        startTimer();

        //////////////////   NETWORK //////////////////////
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // The DhcpInfo address fields are ints, so each is converted with Formatter for display.
        DhcpInfo d    = wifiManager.getDhcpInfo();

        TextView textView = (TextView) findViewById(R.id.textViewIP);
        // Get this device's IP address
        textView.setText(NetworkUtils.getDeviceIpAddress(this));

        textView = (TextView) findViewById(R.id.textViewSubnet);
        textView.setText(Formatter.formatIpAddress( d.netmask ));

        textView = (TextView) findViewById(R.id.textViewGateway);
        textView.setText(Formatter.formatIpAddress( d.gateway ));

        textView = (TextView) findViewById(R.id.textViewDHCP);
        textView.setText(Formatter.formatIpAddress(d.serverAddress));

        textView = (TextView) findViewById(R.id.textViewDHCPLease);
        // leaseDuration is in seconds. For example, 86400 is shown as "24:00:00(hh:mm:ss)".
        textView.setText(formatDuration(d.leaseDuration) +"(hh:mm:ss)");

    }

    /**
     * Adds a new sample to the chart and updates graphics.
     */
    private void addSample(float elapsed) {
        float rssi = wifiManager.getConnectionInfo().getRssi();
        // After one minute, the oldest point is dropped and the window slides, so the line keeps a
        // constant size. For example, at elapsed 61 the point at 0 is removed and x runs from 1 to
        // 61.
        if (elapsed > 60) {// remove first item from list
            signalLine.getValues().remove(0);
            viewport.left = elapsed -  60;
            viewport.right = elapsed;

            chartView.setMaximumViewport(viewport);
            chartView.setCurrentViewport(viewport);
        }
        signalLine.getValues().add(new PointValue(elapsed, rssi));
        chartView.setLineChartData(chartData);
    }

    final void refreshWifiInfo() {

        // Scan results may be unavailable
        List<ScanResult> mScanResults = null;
        // If the scan lookup throws, the list stays null and the else branch shows only SSID and
        // level.
        try {  mScanResults = AppInitializer.getScanResults();  }
        catch (Exception e){  }

        // If scan is available
        String encryption=null, freq=null;
        if (mScanResults != null && !mScanResults.isEmpty()) {

            // Finds the scan entry with the connected BSSID to get encryption and frequency. If
            // none matches, both stay null.
            for(ScanResult result : mScanResults){  if (result.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())){  encryption=result.capabilities; freq=String.valueOf(result.frequency); break;  }  }

            WifiInfo info = wifiManager.getConnectionInfo();
            String s = "MAC  :  " + info.getMacAddress() + "\n";
            s += "IP  :  " + Formatter.formatIpAddress(info.getIpAddress()) + "\n";
            s += "WiFi Speed  :  " + info.getLinkSpeed() + " Mbps\n";
            s += "Encryption  :  " + encryption + "\n";
            s += "Freq   :  " + freq + " MHz";
            infoText.setText(s);

            int level = info.getRssi();
            ssidText.setText("SSID : " + info.getSSID());
            signalBar.setProgress(rssiToLevel(level));
            levelText.setText(level + " dBm");


        }
        // If scan is not available,  get info without encryption & freq
        else {
            try {
                WifiInfo info = wifiManager.getConnectionInfo();
                ssidText.setText("SSID : " + info.getSSID());
                levelText.setText(info.getRssi() + " dBm");
                signalBar.setProgress(rssiToLevel(info.getRssi()));

				
                infoText.setText("");
            } catch (Exception e) {
            }

        }

    }

    /**
     * Starts a timer that periodically adds new samples to the chart and refreshes WiFi info on the UI thread.
     */
    private void startTimer() {
        elapsedSeconds = 0f;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Counts timer ticks rather than measuring the clock. The first tick runs at once
                // with no delay and is plotted at x = 1.
                final float elapsed = elapsedSeconds += (updateIntervalMs / 1000f);

                // The Timer runs on a background thread, so all view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addSample(elapsed);
                        refreshWifiInfo();
                    }
                });
            }
        }, 0, updateIntervalMs);
    }

    /**
     * Formats duration from seconds to hh:mm:ss.
     */
    public String formatDuration(int totalSeconds) {
        // Hours are not wrapped at 24. For example, 3725 gives "01:02:05".
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", hours)).append(":");
        sb.append(String.format("%02d", minutes)).append(":");
        sb.append(String.format("%02d", seconds));

        return sb.toString();
    }

    /**
     * Converts RSSI to a progress level.
     */
    public int rssiToLevel(int rssi) {
        // Maps dBm to the gauge's progress by adding 130. For example, -60 dBm gives 70. Anything
        // at or below Constants.MIN_DBM shows as 0.
        return rssi <= Constants.MIN_DBM ? 0 : rssi + 130;
    }

    /**
     * Handles back button and cancels timer.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Stops the ticks so no more samples are posted after the screen closes. The catch
            // covers a timer that setup never created.
            timer.cancel();
        } catch (Exception e) {
            // Timer might not be initialized
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Activity entry point.
      */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_wifistrength);

          // Lock orientation to portrait
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Catch UI-related exceptions
        try {
            // Any failure in setup is swallowed, so the screen may be partly filled and the timer
            // may not run.
            setupViews();
        } catch (Exception e) {
        }
    }
}
