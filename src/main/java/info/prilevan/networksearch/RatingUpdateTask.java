package info.prilevan.networksearch;

import java.util.TimerTask;

/**
 * The rating tab's tick: recomputes the channel ratings.
 */
class RatingUpdateTask extends TimerTask {

  private final Activity_APGraph_Fragment_ChannelRating fragment;

  RatingUpdateTask(Activity_APGraph_Fragment_ChannelRating fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.computeRatings();
  }
}
