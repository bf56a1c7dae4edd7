package info.prilevan.networksearch;

import info.prilevan.network.Utils.NetStat;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Reads the connections on the timer's thread and shows them on the UI thread.
 */
public class LoadConnectionsTask extends TimerTask {

  private final Activity_Connections activity;

  public LoadConnectionsTask(Activity_Connections activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    final ArrayList<NetStat.Connection> connections = new NetStat().getConnections();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.showConnections(connections);
      }
    });
  }
}
