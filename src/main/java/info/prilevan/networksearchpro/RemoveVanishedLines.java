package info.prilevan.networksearchpro;

import java.util.List;

import info.prilevan.networksearch.tasks.BlacklistTask;

/**
 * Drops the channel chart lines of vanished BSSIDs, then redraws the chart.
 */
class RemoveVanishedLines implements Runnable {

  private final APGraphActivity activity;
  private final List<String> vanished;

  RemoveVanishedLines(APGraphActivity activity, List<String> vanished) {
    this.activity = activity;
    this.vanished = vanished;
  }

  @Override
  public void run() {
    synchronized (BlacklistTask.lock) {
      for (String bssid : vanished) {
        activity.chartData.getLines().remove(activity.lineByBssid.remove(bssid));
      }
      activity.chartView.setLineChartData(activity.chartData);
    }
  }
}
