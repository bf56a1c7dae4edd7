package info.prilevan.networksearch;

/**
 * Refreshes the list once the loaded connections are in the adapter.
 */
public class ConnectionsLoadedRunnable implements Runnable {

  private final Activity_Connections activity;

  public ConnectionsLoadedRunnable(Activity_Connections activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.adapter.notifyDataSetChanged();
  }
}
