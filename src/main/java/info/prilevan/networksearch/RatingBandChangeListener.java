package info.prilevan.networksearch;

import android.widget.RadioGroup;

import info.prilevan.networksearch.tasks.BlacklistTask;

/**
 * Sets the rating band to 2 or 5 from the checked button; the rows start over.
 */
class RatingBandChangeListener implements RadioGroup.OnCheckedChangeListener {

  private final Activity_APGraph_Fragment_ChannelRating fragment;

  RatingBandChangeListener(Activity_APGraph_Fragment_ChannelRating fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Under the lock, so a pass never mixes the two bands
    synchronized (BlacklistTask.lock) {
      fragment.band = checkedId == fragment.option5Button.getId() ? 5 : 2;
      fragment.adapter.clear();
    }
  }
}
