package info.prilevan.networksearchpro;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the connect dialog.
 */
class CancelClickListener implements View.OnClickListener {

  private final Dialog dialog;

  CancelClickListener(APScanListActivity activity, Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
