package info.prilevan.networksearchpro;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Connects to the dialog's network with the typed passphrase and closes the dialog.
 */
class ConnectClickListener implements View.OnClickListener {

  private final APScanListActivity activity;
  private final EditText edit;
  private final String ssid;
  private final int securityStatus;
  private final Dialog dialog;

  ConnectClickListener(APScanListActivity activity, EditText edit, String ssid, int securityStatus, Dialog dialog) {
    this.activity = activity;
    this.edit = edit;
    this.ssid = ssid;
    this.securityStatus = securityStatus;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    activity.connectToNetwork(ssid, edit.getText().toString(), securityStatus);
    dialog.dismiss();
  }
}
