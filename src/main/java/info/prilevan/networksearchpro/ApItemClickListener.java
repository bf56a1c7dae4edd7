package info.prilevan.networksearchpro;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the connect dialog for the tapped AP, with its security read from its capabilities.
 */
class ApItemClickListener implements AdapterView.OnItemClickListener {

  private final APScanListActivity activity;

  ApItemClickListener(APScanListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ScanResult sr = activity.adapter.getItem(position);
    String cap = sr.capabilities;
    // Security status: 0 open, 1 WEP, 2 WPA/WPA2 passphrase, 3 enterprise
    int security = cap.contains("WEP") ? 1 : cap.contains("PSK") ? 2 : cap.contains("EAP") ? 3 : 0;
    activity.showConnectDialog(security, sr.SSID);
  }
}
