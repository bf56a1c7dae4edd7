package info.prilevan.networksearchpro;

/**
 * Removes one AP's chart from the strength tab.
 */
class RemoveStrengthGraph implements Runnable {

  private final APGraphActivity activity;
  private final ApStrengthGraph ap;

  RemoveStrengthGraph(APGraphActivity activity, ApStrengthGraph ap) {
    this.activity = activity;
    this.ap = ap;
  }

  @Override
  public void run() {
    activity.strengthLayout.removeView(ap.view);
  }
}
