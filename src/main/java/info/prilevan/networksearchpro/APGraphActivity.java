package info.prilevan.networksearchpro;

import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import info.prilevan.networksearch.BaseActivity;
import info.prilevan.networksearch.device.wifi.AppInitializer;
import info.prilevan.networksearch.device.wifi.WifiChannels;
import info.prilevan.networksearch.tasks.BlacklistTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Screen with three tabs (channel, strength, channel rating) refreshed by a one-second timer. Scan
 * results and the per-AP maps are read and changed under BlacklistTask.lock, because the timer
 * thread and the UI thread both touch them.
 */
public class APGraphActivity extends BaseActivity {

  // #####[ Static attributes ]#################################################

  // Displayed tab, numbered like the tab specs (1 = channel, 2 = strength, 3 = channel rating)
  public static int displayMode = 1;

  // #####[ Attributes ]########################################################

  private ArrayList<ScanResult> scanResults;

  private Timer timer;

  /**
   * One chart line per BSSID in the channel chart. Entries are added in updateChannelChart, and
   * vanished ones are handed to the UI thread for removal.
   */
  HashMap<String, Line> lineByBssid;

  /**
   * Color per BSSID, set on first sighting. Nothing in this class removes entries, so an AP that
   * reappears keeps its color.
   */
  private HashMap<String, Integer> colorByBssid;

  /**
   * One strength graph per BSSID, holding only APs on strengthBand.
   */
  private HashMap<String, ApStrengthGraph> apByBssid;

  LineChartView chartView;

  Viewport viewport;

  LineChartData chartData;

  RadioButton strength24Button;
  RadioButton strength5Button;
  RadioButton channel24Button;
  RadioButton channel5Button;

  private RadioGroup strengthGroup;

  private RadioGroup channelGroup;

  int selectedTab = 0;

  /**
   * Band numbers as returned by WifiChannels.band: 2 for 2.4 GHz and 5 for 5 GHz.
   */
  int channelBand = 2;

  int strengthBand = 2;

  LinearLayout strengthLayout;

  TabHost tabHost;

  // #####[ Constructors ]######################################################

  public APGraphActivity() {
    super("AP Graph");
  }

  // #####[ Private methods ]###################################################

  private void setupViews() {
    // The maps must exist before startTimer below, because the first GraphUpdateTask is scheduled
    // with no delay.
    scanResults = new ArrayList<>();
    lineByBssid = new HashMap<>();
    colorByBssid = new HashMap<>();
    apByBssid = new HashMap<>();

    // Title
    setScreenTitle(getString(R.string.main_button_AP_Graph));

    // The Tabs
    setupTabs();

    // Setup the chart
    setupChart();

    // Setup the strength layout
    setupStrengthLayout();

    // Strength Radio Group
    strengthGroup = (RadioGroup) findViewById(R.id.Activity_APGraph_Strength_RadioGroup);
    strength24Button = (RadioButton) findViewById(R.id.Activity_APGraph_Strength_Option_24Ghz);
    strength5Button = (RadioButton) findViewById(R.id.Activity_APGraph_Strength_Option_5Ghz);
    strengthGroup.setOnCheckedChangeListener(new StrengthBandChangeListener(this));

    // Channel Radio Group
    channelGroup = (RadioGroup) findViewById(R.id.Activity_APGraph_Channel_RadioGroup);
    channel24Button = (RadioButton) findViewById(R.id.Activity_APGraph_Channel_Option_24Ghz);
    channel5Button = (RadioButton) findViewById(R.id.Activity_APGraph_Channel_Option_5Ghz);
    channelGroup.setOnCheckedChangeListener(new ChannelBandChangeListener(this));

    // Start the update timer
    startTimer();
  }

  private void setupTabs() {
    tabHost = (TabHost) findViewById(R.id.tabHost);
    tabHost.setOnTabChangedListener(new GraphTabChangeListener(this));
    tabHost.setup();

    // Channel Tab
    TabHost.TabSpec spec1 = tabHost.newTabSpec("1");
    // The tab tags "1" to "3" follow the same numbering as displayMode.
    spec1.setContent(R.id.tab1);
    spec1.setIndicator("CHANNEL");
    tabHost.addTab(spec1);

    // Strength Tab
    TabHost.TabSpec spec2 = tabHost.newTabSpec("2");
    spec2.setContent(R.id.tab2);
    spec2.setIndicator("STRENGTH");
    tabHost.addTab(spec2);

    // Ratings Tab
    TabHost.TabSpec spec3 = tabHost.newTabSpec("3");
    spec3.setContent(R.id.tab3);
    spec3.setIndicator("CHANNEL RATING");
    tabHost.addTab(spec3);

    // Every tab title is set to white first, then the current tab's title is greyed.
    for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
      ((TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
    }
    ((TextView)tabHost.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#a8a4a4"));
  }


  private void setupChart() {

    // The channel chart
        chartView = (LineChartView) findViewById(R.id.Activity_ApGraph_ChartChannel);

        // Setup data
        chartData = new LineChartData();
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);
        axisX.setName("WiFi Channels");
        axisY.setName("Signal Strength (dBm)");
        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        // The viewport
        viewport = new Viewport(chartView.getMaximumViewport());
        // These fixed bounds stay in place because viewport calculation is turned off below. The
        // -100 matches the floor used for each line's side points.
        viewport.bottom = -100;
        viewport.top = 0;
        viewport.left = -2;
        viewport.right = 16;
        
        // The chart
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
        chartView.setViewportCalculationEnabled(false);
        chartView.setLineChartData(chartData);
}


  private void setupStrengthLayout() {
    strengthLayout = (LinearLayout) findViewById(R.id.LinearLayoutAPStrength);
  }

  /**
   * Takes a private copy of the scan list, so later loops do not iterate the list AppInitializer
   * holds. On any exception the list becomes empty and that tick shows no APs. This must run
   * before the chart updates, because they unbox colorByBssid.get(bssid) for every BSSID in
   * scanResults.
   */
  final void refreshScanResults() {

    // Thread safety
    synchronized (BlacklistTask.lock) {
      try {
        // Get fresh results
        scanResults = new ArrayList<>(AppInitializer.getScanResults());

        // Scan AP colors
        for (ScanResult sr : scanResults) {

          // If we never saw this AP before
          if (!colorByBssid.containsKey(sr.BSSID)) {
            // Only the first sighting picks a color; later scans reuse it.
            colorByBssid.put(sr.BSSID, ChartUtils.pickColor());
          }
        }
      }
      catch (Exception ex) {
        scanResults = new ArrayList<>();
      }
    }
  }

  final void updateChannelChart() {
    synchronized (BlacklistTask.lock) {

      // Only run if the selected tab is this one
      if (displayMode != 1) {
        // The channel chart is left untouched while another tab is displayed.
        return;
      }

      // Channel per AP
      for (ScanResult sr : scanResults) {

        // Only deal with selected band
        if (WifiChannels.band(sr.frequency) != channelBand) {
          // Lines already drawn for APs on the other band are not updated here; the vanished pass
          // below drops them.
          continue;
        }

        // Get AP data
        String bssid = sr.BSSID;
        int channel = WifiChannels.channel(sr.frequency);
        int level = sr.level;

        Line line;

        // If we already have the AP.
        if (lineByBssid.containsKey(bssid)) {
          // An existing line gets its points replaced below, not added to.
          line = lineByBssid.get(bssid);
        }
        // If it is new
        else {

          // Create & configure
          line = new Line();
          lineByBssid.put(bssid, line);
          // This relies on refreshScanResults having already given this BSSID a color; a missing
          // entry would throw on unboxing.
          line.setColor(colorByBssid.get(bssid));
          line.setShape(ValueShape.CIRCLE);
          line.setCubic(true);
          line.setFilled(true);
          line.setHasLabels(true);
          line.setHasLabelsOnlyForSelected(false);
          line.setHasLines(true);
          line.setHasPoints(true);

          // Each line is added to the chart data only once, when its BSSID is first seen.
          chartData.getLines().add(line);
        }

        // The points
        String displayName = sr.SSID + "(" + channel + ")";
        // Example: channel 6 at -55 dBm gives the points (4, -100), (6, -55) and (8, -100).
        List<PointValue> values = new ArrayList<>();
        // Two channels wide, down to -100 dBm on each side
        values.add(new PointValue((channel - 2), -100).setLabel(""));
        values.add(new PointValue(channel, level).setLabel(displayName));
        values.add(new PointValue((channel + 2), -100).setLabel(""));
        line.setValues(values);
      }

      // Find graphed APs that have vanished
      ArrayList<String> apVanished = new ArrayList<>();
      // A line counts as vanished when its BSSID is missing from the latest scan on channelBand.
      // This includes APs still present on the other band after a band switch.
      for (String graphedAp : lineByBssid.keySet()) {
        boolean found = false;
        for (ScanResult sr : scanResults) {
          if (sr.BSSID.equals(graphedAp) && WifiChannels.band(sr.frequency) == channelBand) {
            found = true;
            break;
          }
        }
        if (!found) {
          apVanished.add(graphedAp);
        }
      }

      // Remove dead APs
      runOnUiThread(new RemoveVanishedLines(this, apVanished));
    }
  }

  /**
   * Adds a graph for each new AP on strengthBand, appends xValue to every graph, and then removes
   * graphs whose AP has vanished. This runs whatever tab is displayed.
   */
  void updateStrengths(int xValue) {
    synchronized (BlacklistTask.lock) {

      // Scan in-range APs for the current band
      for (ScanResult sr : scanResults) {

        String ssid = sr.SSID;
        String bssid = sr.BSSID;
        int ssColor = this.colorByBssid.get(bssid);
        // Example: BSSID "AA:BB:CC:00:11:22" gives the view id "APStrengthaabbcc001122".
        String viewId = "APStrength" + bssid.replace(":", "").toLowerCase();

        if (!apByBssid.containsKey(bssid) && WifiChannels.band(sr.frequency) == strengthBand) {
          ApStrengthGraph ap = ApStrengthGraph.create(ssid, bssid, ssColor);
          runOnUiThread(new AddStrengthGraph(this, ap, viewId));
          // The graph is recorded at once, while adding its view is only queued on the UI thread.
          // A second tick therefore cannot create a duplicate.
          apByBssid.put(bssid, ap);
        }
      }

      // Add data to all APs
      Set<String> bssids = apByBssid.keySet();
      for (String bssid : bssids) {
        if (apByBssid.containsKey(bssid)) {
          apByBssid.get(bssid).addValue(xValue);
        }
      }

      // Find vanished APs
      ArrayList<String> apVanished = new ArrayList<>();
      // Same vanished rule as the channel chart: the BSSID is missing from the latest scan on
      // strengthBand.
      for (String bssid : apByBssid.keySet()) {

        boolean found = false;
        for (ScanResult sr : scanResults) {
          if (sr.BSSID.equals(bssid) && WifiChannels.band(sr.frequency) == strengthBand) {
            found = true;
            break;
          }
        }
        if (!found) {
          apVanished.add(bssid);
        }
      }

      // Remove vanished APs
      for (String bssid : apVanished) {
        if (apByBssid.containsKey(bssid)) {
          ApStrengthGraph vap = apByBssid.get(bssid);
          runOnUiThread(new RemoveStrengthGraph(this, vap));
          try {
            apByBssid.remove(bssid);
          }
          catch (Exception ex) {
          }
        }
      }
    }
  }

  private void startTimer() {
    timer = new Timer();
    // Runs on the timer thread, first immediately and then every 1000 ms. View changes go through
    // runOnUiThread.
    timer.schedule(new GraphUpdateTask(this), 0, 1000);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Cancelling here stops the update task after the screen closes. Any exception from cancel is
    // ignored.
    try {

      // Stop the timer
      timer.cancel();
    }
    catch (Exception ex) {
    }
    finish();
  }

  // #####[ Overrides ]#########################################################

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apgraph);
    // setupViews must run first, because it assigns tabHost.
    setupViews();
    tabHost.requestFocus();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    timer.cancel();
  }

}
