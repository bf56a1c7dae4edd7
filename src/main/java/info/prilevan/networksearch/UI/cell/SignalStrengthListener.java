package info.prilevan.networksearch.UI.cell;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the latest LTE RSRP (dBm) reported by the telephony service.
 */
public class SignalStrengthListener extends PhoneStateListener {

  private float rsrp = 0f;

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    super.onSignalStrengthsChanged(signalStrength);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      for (CellSignalStrength s : signalStrength.getCellSignalStrengths()) {
        if (s instanceof CellSignalStrengthLte)
          rsrp = ((CellSignalStrengthLte) s).getRsrp();
      }
    } else {
      // Older systems only have the hidden getter
      try {
        rsrp = (Integer) SignalStrength.class.getMethod("getLteRsrp").invoke(signalStrength);
      } catch (Exception ex) {
      }
    }
  }

  public float getRsrp() {
    return rsrp;
  }
}
