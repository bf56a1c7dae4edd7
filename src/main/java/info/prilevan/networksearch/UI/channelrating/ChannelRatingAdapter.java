package info.prilevan.networksearch.UI.channelrating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.prilevan.networksearchpro.R;

import java.util.List;
import java.util.Locale;

/**
 * One row per channel: the channel, its rating out of 10 and its AP count.
 */
public class ChannelRatingAdapter extends ArrayAdapter<ChannelRatingAdapter.ChannelRating> {

  // #####[ Row data ]##########################################################

  public static class ChannelRating {
    int channel;
    float rating;
    int apCount;
  }

  // #####[ Constructors ]######################################################

  public ChannelRatingAdapter(Context context, int resource, List<ChannelRating> rows) {
    super(context, resource, rows);
  }

  // #####[ Public methods ]####################################################

  /**
   * Updates the channel's row, or appends one for a channel not listed yet.
   */
  public void put(int channel, float rating, int apCount) {
    ChannelRating row = null;
    for (int i = 0; i < getCount() && row == null; i++) {
      if (getItem(i).channel == channel) {
        row = getItem(i);
      }
    }
    if (row == null) {
      row = new ChannelRating();
      row.channel = channel;
      add(row);
    }
    row.rating = rating;
    row.apCount = apCount;
    notifyDataSetChanged();
  }

  // #####[ Overrides ]#########################################################

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView
        : LayoutInflater.from(getContext()).inflate(R.layout.channel_rating_row, parent, false);
    ChannelRating row = getItem(position);
    ((TextView) view.findViewById(R.id.ratingChannel)).setText(getContext().getString(R.string.chan) + " " + row.channel);
    ((TextView) view.findViewById(R.id.ratingValue)).setText(String.format(Locale.US, "%.1f / 10", row.rating));
    ((TextView) view.findViewById(R.id.ratingApCount)).setText(row.apCount + " AP");
    return view;
  }
}
