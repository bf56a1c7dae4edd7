package info.prilevan.networksearch;

/**
 * Puts one channel's rating into its row; a rating computed for a band no longer selected is
 * dropped.
 */
class ShowChannelRating implements Runnable {

  private final Activity_APGraph_Fragment_ChannelRating fragment;
  private final float rating;
  private final int channel;
  private final int apCount;
  private final int band;

  ShowChannelRating(Activity_APGraph_Fragment_ChannelRating fragment, float rating, int channel, int apCount) {
    this.fragment = fragment;
    this.rating = rating;
    this.channel = channel;
    this.apCount = apCount;
    this.band = fragment.band;
  }

  @Override
  public void run() {
    if (band == fragment.band) {
      fragment.adapter.put(channel, rating, apCount);
    }
  }
}
