package info.prilevan.networksearch.tasks;

/**
 * Holds the lock that the timer threads and the UI thread share for the Wi-Fi graph data.
 */
public class BlacklistTask {

  public static final Object lock = new Object();
}
