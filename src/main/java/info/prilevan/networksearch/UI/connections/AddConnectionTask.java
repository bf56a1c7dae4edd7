package info.prilevan.networksearch.UI.connections;

import info.prilevan.network.Utils.ListConnAdapter;
import info.prilevan.network.Utils.NetStat.Connection;

/**
 * Adds one connection to the adapter.
 */
public class AddConnectionTask implements Runnable {

  private final ListConnAdapter adapter;
  private final Connection connection;

  public AddConnectionTask(ListConnAdapter adapter, Connection connection) {
    this.adapter = adapter;
    this.connection = connection;
  }

  @Override
  public void run() {
    adapter.add(connection);
  }
}
