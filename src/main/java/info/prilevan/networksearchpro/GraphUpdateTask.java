package info.prilevan.networksearchpro;

import java.util.TimerTask;

/**
 * The graph screen's one-second tick: fresh scan, channel chart, then strengths at a growing x.
 */
class GraphUpdateTask extends TimerTask {

  private final APGraphActivity activity;

  private int x = 0;

  GraphUpdateTask(APGraphActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.refreshScanResults();
    activity.updateChannelChart();
    activity.updateStrengths(x++);
  }
}
