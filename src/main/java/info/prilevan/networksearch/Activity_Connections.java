/*
 * Lists the device's network connections and filters them by state. setupViews fetches connections
 * from NetStat once and shows them through a ListConnAdapter filtered to "ESTBLSH". It also wires
 * the item-click and state radio listeners and schedules a LoadConnectionsTask for 500 ms later.
 * showConnections adds each connection to the adapter through a TaskSequence of AddConnectionTask
 * steps, then posts ConnectionsLoadedRunnable to the UI thread.
 */
package info.prilevan.networksearch;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import background.tasks.TaskSequence;
import info.prilevan.networksearch.UI.connections.AddConnectionTask;
import info.prilevan.network.Utils.ListConnAdapter;
import info.prilevan.network.Utils.NetStat;
import info.prilevan.network.Utils.NetStat.Connection;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.Timer;

public class Activity_Connections extends BaseActivity {

  // #####[ Attributes ]########################################################

  ListView listView;
  ListConnAdapter adapter;
  ArrayList<Connection> connections;

  // #####[ Constructors ]######################################################

  public Activity_Connections() {
    super("Connections");
  }

  // #####[ Private methods ]###################################################

  void showConnections(ArrayList<Connection> connectionsArray) {

    // One task per connection
    TaskSequence t = new TaskSequence();
    // One AddConnectionTask per entry. An empty array gives an empty sequence, but the loaded
    // runnable below is still posted.
    for (Connection connect : connectionsArray) {
      t.add(new AddConnectionTask(adapter, connect));
    }

    // Run the tasks
    t.execute();

    // Back to the UI thread
    runOnUiThread(new ConnectionsLoadedRunnable(this));
  }

  public void setupViews() {

    // Title
    setScreenTitle(getString(R.string.main_button_Connections));

    // Find the views
    listView = (ListView) findViewById(R.id.listConnect);

    // Get all connections
    connections = new NetStat().getConnections();

    // The adapter
    adapter = new ListConnAdapter(this, 0, connections);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new ConnectionItemClickListener(this));

    RadioGroup stateGroup = (RadioGroup) findViewById(R.id.rGroup);
    RadioButton establishedButton = (RadioButton) findViewById(R.id.estab);
    RadioButton listeningButton = (RadioButton) findViewById(R.id.listen);
    stateGroup.setOnCheckedChangeListener(new ConnectionStateChangeListener(this, establishedButton, listeningButton));

    // Request connections update
    new Timer().schedule(new LoadConnectionsTask(this), 500);

    // Filter
    adapter.filter("ESTBLSH");
  }

  // #####[ Overrides ]#########################################################

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connections);
    setupViews();
  }
}
