package info.prilevan.networksearch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import info.prilevan.network.Utils.NetStat.Connection;
import info.prilevan.networksearchpro.WhoISActivity;

/**
 * Opens WhoISActivity for the tapped connection's remote IP.
 */
public class ConnectionItemClickListener implements AdapterView.OnItemClickListener {

  private final Activity activity;

  public ConnectionItemClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent it = new Intent(activity, WhoISActivity.class);
    it.putExtra("ip", ((Connection) parent.getItemAtPosition(position)).dst);
    activity.startActivity(it);
  }
}
