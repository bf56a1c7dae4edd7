/*
 * Shows two parallel lists as two-line rows, with titles[i] above values.get(i). The superclass is
 * given titles, so titles sets the row count and values is only read by position inside getView.
 */
package info.prilevan.network.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.prilevan.networksearchpro.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] titles;
    private final ArrayList<String> values;

    public CustomAdapter(Activity context,
                         String[] titles, ArrayList<String> values) {
        // Row count comes from titles, so values must have at least as many entries or getView
        // throws.
        super(context, R.layout.custom_adapter, titles);
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view, so no holder or tag
        // state carries over between rows.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.custom_adapter, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.textView);
        TextView txtbelow = (TextView) rowView.findViewById(R.id.textView2);


        txtTitle.setText(titles[position]);
        txtbelow.setText(values.get(position));

        return rowView;
    }
}
