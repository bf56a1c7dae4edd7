package info.prilevan.networksearchpro;

import android.net.wifi.ScanResult;
import android.view.View;

import info.prilevan.networksearch.device.wifi.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * One AP's signal over time on the strength tab; its view is set once AddStrengthGraph shows it.
 */
class ApStrengthGraph {

  String ssid;
  String bssid;
  Line line;
  LineChartData data;

  // Set on the UI thread by AddStrengthGraph
  LineChartView chart;
  View view;

  static ApStrengthGraph create(String ssid, String bssid, int color) {
    ApStrengthGraph ap = new ApStrengthGraph();
    ap.ssid = ssid;
    ap.bssid = bssid;
    ap.line = new Line(new ArrayList<PointValue>()).setColor(color).setHasPoints(false);
    List<Line> lines = new ArrayList<Line>();
    lines.add(ap.line);
    ap.data = new LineChartData(lines);
    ap.data.setAxisYLeft(new Axis().setHasLines(true));
    return ap;
  }

  /**
   * Appends this AP's current level at x; nothing when the AP is missing from the scan.
   */
  void addValue(int x) {
    for (ScanResult sr : AppInitializer.getScanResults()) {
      if (sr.BSSID.equals(bssid)) {
        line.getValues().add(new PointValue(x, sr.level));
        break;
      }
    }
    final LineChartView c = chart;
    if (c != null) {
      c.post(new Runnable() {
        @Override
        public void run() {
          redraw();
        }
      });
    }
  }

  /**
   * Shows the last minute of values between -100 and 0 dBm.
   */
  void redraw() {
    List<PointValue> values = line.getValues();
    float right = values.isEmpty() ? 60 : Math.max(60, values.get(values.size() - 1).getX());
    Viewport v = new Viewport(right - 60, 0, right, -100);
    chart.setLineChartData(data);
    chart.setMaximumViewport(v);
    chart.setCurrentViewport(v);
  }
}
