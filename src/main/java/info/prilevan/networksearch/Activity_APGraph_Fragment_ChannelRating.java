/*
 * Rates each Wi-Fi channel of one band by how crowded it is, and shows the ratings in a list.
 * bindViews wires the list adapter and the band radio group, then starts a timer that fires at
 * once and every second after that. onDestroyView cancels that timer. computeRatings reads the
 * current scan results while holding BlacklistTask.lock, counts access points per channel of the
 * selected band, and posts one ShowChannelRating per channel to the UI thread. The band field is
 * shared state: it picks the channel list and also filters the scan results.
 */
package info.prilevan.networksearch;

import android.app.Fragment;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.prilevan.networksearch.UI.channelrating.ChannelRatingAdapter;
import info.prilevan.networksearch.device.wifi.AppInitializer;
import info.prilevan.networksearch.device.wifi.WifiChannels;
import info.prilevan.networksearch.tasks.BlacklistTask;
import info.prilevan.networksearchpro.APGraphActivity;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

public class Activity_APGraph_Fragment_ChannelRating extends Fragment {

  // #####[ Attributes ]########################################################
  private Timer timer;
  Activity_APGraph_Fragment_ChannelRating self = this;
  private final int refreshInterval = 1000;
  ListView listView;
  ChannelRatingAdapter adapter;
  private RadioGroup group;


  /**
   * Starts false, so the first computeRatings call always runs; after that, passes run only while
   * APGraphActivity.displayMode is 3.
   */
  private boolean computed = false;

  /**
   * Selected band, 2 or 5. Any other value gives an empty channel list, so no rating is posted.
   */
  int band = 2;

  RadioButton option24Button;
  RadioButton option5Button;

  // #####[ Constructors ]######################################################

  public Activity_APGraph_Fragment_ChannelRating() {
  
  }

  // #####[ Private methods ]###################################################

  final void computeRatings() {

    // Update only the right tab
    if (APGraphActivity.displayMode != 3 && computed) {
      return;
    }
    computed = true;

    // Thread safety
    synchronized (BlacklistTask.lock) {
      try {
        // Get fresh results
        List<ScanResult> scanResults = AppInitializer.getScanResults();

        // Setup existing data
        LinkedHashMap<Integer, Integer> channelCount = new LinkedHashMap<>(13);
        int channels[] = new int[0];
        switch(band) {
          case 2: channels = WifiChannels.channels24Ghz; break;
          case 5: channels = WifiChannels.channels5Ghz; break;
        }
        for (int chan : channels) {
          channelCount.put(chan, 0);
        }

        // Total nearby AP's
        int totalAp = 0;

        // Scan AP channels
        for (ScanResult sr : scanResults) {

          // Only count selected band
          if (WifiChannels.band(sr.frequency) != band) {
            continue;
          }

          int chan = WifiChannels.channel(sr.frequency);

          totalAp++;
          // Adds one to this channel's tally, which started at zero when the band's channels were
          // seeded above.
          int count = channelCount.get(chan) + 1;
          channelCount.put(chan, count);
        }

        // For each channel
        for (int chan : channels) {
          int count = channelCount.get(chan);
          float score = 0f;
          float rating;

          // The share is computed in integer arithmetic before it becomes a float: 3 of 7 access
          // points gives 300/7 = 42, so the rating is (100 - 42) / 10 = 5.8. With no access point
          // in the band, the division is skipped, score stays 0 and every channel rates 10.
          if (totalAp == 0) {
            score += 0f;
          }
          else {
            // 100% if all AP on the same channel
            score += (100 * count) / totalAp;
          }

          // Grade
          rating = (100 - score) / 10;

          // Present data; one UI update per channel on every pass.
          getActivity().runOnUiThread(new ShowChannelRating(this, rating, chan, count));
        }
      }
      catch (Exception ex) {
        // Any exception is logged and ends the pass, so channels after the failing one get no
        // update in that pass.
        Log.e("ChannelRating", "Rating pass failed", ex);
      }
    }
  }

  private void bindViews(View view) {

    // The list
    listView = (ListView) view.findViewById(R.id.channelRatingView);
    adapter = new ChannelRatingAdapter(view.getContext(),0,new ArrayList<>());
    listView.setAdapter(adapter);

    // Radio button for band
    group = (RadioGroup) view.findViewById(R.id.Activity_APGraph_ChannelRating_RadioGroup);
    option24Button = (RadioButton) view.findViewById(R.id.Activity_APGraph_ChannelRating_Option_24Ghz);
    option5Button = (RadioButton) view.findViewById(R.id.Activity_APGraph_ChannelRating_Option_5Ghz);
    group.setOnCheckedChangeListener(new RatingBandChangeListener(this));

    // Periodic refresh
    timer = new Timer();
    // The first run is immediate (delay 0), then one follows every refreshInterval milliseconds,
    // on the timer's own thread rather than the UI thread.
    timer.schedule(new RatingUpdateTask(this), 0, refreshInterval);
  }

  // #####[ Overrides ]#########################################################

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_apgraph_fragment_channel_rating, container, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops the periodic task created in bindViews. Each onCreateView makes a new timer, so each
    // cancel pairs with one view.
    timer.cancel();
  }
}
