package info.prilevan.networksearch;

import java.util.TimerTask;

/**
 * The one-second tick: updates the signal with the elapsed seconds on the UI thread.
 */
public class CellUpdateTask extends TimerTask {

  private final Activity_CellData activity;

  public CellUpdateTask(Activity_CellData activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    final float elapsed = activity.elapsedSeconds;
    activity.elapsedSeconds += 1;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.updateSignal(elapsed);
      }
    });
  }
}
