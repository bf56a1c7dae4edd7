package info.prilevan.network.Utils;

public class Constants {

    public static String IPNAME = "sharedpreferenceIP";

    public static boolean ROTATE = false;

    // Signal levels at or below this value are shown as zero
    public static int MIN_DBM = -100;
}
