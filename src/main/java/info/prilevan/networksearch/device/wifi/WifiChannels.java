package info.prilevan.networksearch.device.wifi;

/**
 * Wi-Fi channel numbers and bands from frequencies in MHz.
 */
public class WifiChannels {

  // #####[ Static attributes ]#################################################

  public static final int[] channels24Ghz = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

  public static final int[] channels5Ghz = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112,
      116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165};

  // #####[ Static methods ]####################################################

  /**
   * Channel of a frequency: 2412 gives 1, 2484 gives 14, 5180 gives 36; 0 outside both bands.
   */
  public static int channel(int freq) {
    if (freq == 2484) {
      return 14;
    }
    if (band(freq) == 0) {
      return 0;
    }
    return band(freq) == 2 ? (freq - 2407) / 5 : (freq - 5000) / 5;
  }

  /**
   * 2 for 2.4 GHz, 5 for 5 GHz, 0 otherwise.
   */
  public static int band(int freq) {
    if (freq >= 2400 && freq < 2500) {
      return 2;
    }
    if (freq >= 5000 && freq < 5900) {
      return 5;
    }
    return 0;
  }
}
