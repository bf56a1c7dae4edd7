/*
 * Shows live cellular details (carrier, MCC/MNC, network type and generation) and a rolling chart
 * of RSRP. onCreate sets the static instance and calls setupViews. setupViews binds the text
 * views, registers a SignalStrengthListener with the TelephonyManager, fills in the fixed details
 * once, builds a chart with a -140 to 0 dBm range and a 60-second window, and starts a one-second
 * timer. updateSignal reads the listener's latest RSRP, writes it to the text views and appends it
 * to the chart, dropping the oldest point once the window is full. onDestroy cancels the timer,
 * unregisters the listener and clears the instance.
 */
package info.prilevan.networksearch;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import info.prilevan.networksearch.UI.cell.SignalStrengthListener;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class Activity_CellData extends BaseActivity {

  /**
   * Set in onCreate before setupViews starts the timer, and cleared at destroy.
   */
  public static Activity_CellData instance;

  private TextView gaugeView;
  private TextView carrierView;
  private TextView rsrpView;
  private TextView mccMncView;
  private TextView networkTypeView;
  private TextView speedView;

  private LineChartView chart;
  private Line rsrpLine;
  private LineChartData chartData;
  private Viewport viewport;
  /**
   * Starts at zero; startTimer resets it. updateSignal takes a parameter of the same name, which
   * hides this field inside that method.
   */
  float elapsedSeconds = 0f;

  private Timer timer;
  private final int updateIntervalMs = 1000;
  /**
   * Width of the chart window in seconds. It sets the first viewport to 0..59 and the point at
   * which updateSignal starts scrolling.
   */
  private final int windowSize = 60;

  private SignalStrengthListener signalListener;
  private TelephonyManager telephonyManager;

  // #####[ Constructors ]######################################################

  public Activity_CellData() {
    super("Cell Data");
  }

  // #####[ Private methods ]###################################################

  /**
   * Bind the views and register the signal listener.
   */
  private void setupViews() {

    // Title
    setScreenTitle(getString(R.string.main_button_Cell_Data));

    // Signal Strength
    gaugeView = (TextView) findViewById(R.id.gauge_view);

    // Carrier name
    carrierView = (TextView) findViewById(R.id.textView_CarrierName);

    // RSRP
    rsrpView = (TextView) findViewById(R.id.textView_RSRP);

    // MCC/MNC
    mccMncView = (TextView) findViewById(R.id.textViewMCCMNC);

    // Network Type
    networkTypeView = (TextView) findViewById(R.id.textViewNetworkType);

    // Network Speed.
    speedView = (TextView) findViewById(R.id.textViewNetworkSpeed);

    // The signal strength listener
    signalListener = new SignalStrengthListener();
    telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    // Subscribes to signal strength changes only; onDestroy removes the listener with LISTEN_NONE.
    telephonyManager.listen(signalListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    // Carrier name
    carrierView.setText(telephonyManager.getNetworkOperatorName());

    // RSRP
    rsrpView.setText("RSRP dBm: 0");

    // MCC & MNC
    mccMncView.setText("MCC/MCN: " + getMccMnc());

    // Network Type
    networkTypeView.setText("Network Type: " + getNetworkTypeName());

    // Network Generation
    speedView.setText("Network Speed: " + getNetworkGeneration());

    // Graph
    chart = (LineChartView) findViewById(R.id.chart);

    // Chart data
    chartData = new LineChartData();
    Axis xAxis = new Axis();
    Axis yAxis = new Axis().setHasLines(true);
    xAxis.setName("Time (seconds)");
    yAxis.setName("RSRP dBm");
    chartData.setAxisXBottom(xAxis);
    chartData.setAxisYLeft(yAxis);
    chartData.setBaseValue(Float.NEGATIVE_INFINITY);

    // Chart
    chart.setLineChartData(chartData);

    // RSRP line
    rsrpLine = new Line(new ArrayList<PointValue>())
        .setColor(ChartUtils.COLORS[0])
        .setCubic(true)
        .setFilled(true);

    rsrpLine.setHasLabels(false);
    rsrpLine.setHasPoints(false);

    // Add the lines to the data
    List<Line> lines = new ArrayList<Line>();
    lines.add(rsrpLine);
    chartData.setLines(lines);

    // Viewport
    viewport = new Viewport(chart.getCurrentViewport());
    // Fixes the vertical range at -140 to 0 dBm and the horizontal range at the first window.
    // Turning off viewport calculation below keeps the chart from refitting itself to the data on
    // each update.
    viewport.bottom = -140;
    viewport.top = 0;
    viewport.left = 0;
    viewport.right = windowSize - 1;
    chart.setMaximumViewport(viewport);
    chart.setCurrentViewport(viewport);
    chart.setViewportCalculationEnabled(false);

    // Timer
    startTimer();
  }


  /**
   * Show the latest signal strength and add it to the chart.
   */
  void updateSignal(float elapsedSeconds) {
    // Any exception is swallowed, so a failure skips the rest of this update and nothing reaches
    // the caller.
    try {

      float rsrp = signalListener.getRsrp();

      // Gauge
      gaugeView.setText(String.valueOf(rsrp));

      // RSRP
      rsrpView.setText("RSRP dBm: " + rsrp);

      // Does the viewport needs to scroll ?
      if (elapsedSeconds > windowSize) {

        // Remove the oldest data point
        rsrpLine.getValues().remove(0);

        // Shift the viewport
        viewport.left = elapsedSeconds - windowSize;
        // Scrolling begins once elapsedSeconds passes windowSize. At 61, the oldest point is
        // removed and the viewport becomes 1..61, which keeps about a minute of samples visible.
        viewport.right = elapsedSeconds;
        chart.setMaximumViewport(viewport);
        chart.setCurrentViewport(viewport);
      }

      // Add the new data point
      rsrpLine.getValues().add(new PointValue(elapsedSeconds, rsrp));

      // Update chart
      chart.setLineChartData(chartData);
    }
    catch(Exception ex){
    }
  }

  /**
   * Start the update timer.
   */
  private void startTimer() {

    // Next iteration starts at zero !
    elapsedSeconds = 0f;

    // Timer
    timer = new Timer();
    // Runs CellUpdateTask at once and then every updateIntervalMs milliseconds, on the timer's
    // background thread.
    timer.schedule(new CellUpdateTask(this), 0, updateIntervalMs);
  }

  private String getMccMnc() {
    int mcc = 0, mnc = 0;
    // The operator string holds the MCC in its first three characters and the MNC in the rest, so
    // "12345" gives 123/45. Parsing drops leading zeros. A string that is too short or not numeric
    // leaves the unparsed parts at 0.
    String temp = telephonyManager.getNetworkOperator();
    if(temp != null){
      try {
        mcc = Integer.parseInt(temp.substring(0, 3));
        mnc = Integer.parseInt(temp.substring(3));
      }
      catch (Exception ex){}
    }
    return String.valueOf(mcc) + "/" + String.valueOf(mnc);
  }

  /**
   * Returns the network type as a display name (LTE, CDMA, etc...)
   */
  private String getNetworkTypeName() {
    String name;
    // Network type codes not listed here give an empty string, while NETWORK_TYPE_UNKNOWN gives
    // "Unknown".
    switch (telephonyManager.getNetworkType()) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
        name = "1xRTT";
        break;
      case TelephonyManager.NETWORK_TYPE_CDMA:
        name = "CDMA";
        break;
      case TelephonyManager.NETWORK_TYPE_EDGE:
        name = "EDGE";
        break;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        name = "eHRPD";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
        name = "EVDO rev. 0";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
        name = "EVDO rev. A";
        break;
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
        name = "EVDO rev. B";
        break;
      case TelephonyManager.NETWORK_TYPE_GPRS:
        name = "GPRS";
        break;
      case TelephonyManager.NETWORK_TYPE_HSDPA:
        name = "HSDPA";
        break;
      case TelephonyManager.NETWORK_TYPE_HSPA:
        name = "HSPA";
        break;
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        name = "HSPA+";
        break;
      case TelephonyManager.NETWORK_TYPE_HSUPA:
        name = "HSUPA";
        break;
      case TelephonyManager.NETWORK_TYPE_IDEN:
        name = "iDen";
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
        name = "LTE";
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
        name = "UMTS";
        break;
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        name = "Unknown";
        break;
      default:
        name = "";
    }
    return name;
  }

  /**
   * Returns the network speed generation (2G,3G,4G)
   */
  private String getNetworkGeneration(){
    String generation="";
    // Groups the same type codes into generations. Unlike getNetworkTypeName, both
    // NETWORK_TYPE_UNKNOWN and any unlisted code give "Unknown".
    switch (telephonyManager.getNetworkType()){
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        generation = "2G";
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        generation = "3G";
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
        generation = "4G";
        break;
      default:
        generation = "Unknown";
        break;
    }
    return generation;
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // finish is called after the superclass's back handling, so pressing back ends this screen.
    finish();
  }

  // #####[ Overrides ]#########################################################

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_celldata);
    instance = this;
    // setContentView has to come first because setupViews looks up its views in the inflated
    // layout.
    setupViews();
  }

  @Override
  public void onDestroy() {
    timer.cancel();
    // Stops signal callbacks. The instance check below leaves a newer instance in place if one was
    // created before this one was destroyed.
    telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    if (instance == this) instance = null;
    super.onDestroy();
  }

}
