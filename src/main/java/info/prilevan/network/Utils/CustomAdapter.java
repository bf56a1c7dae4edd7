package info.prilevan.network.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.prilevan.networksearchpro.R;

import java.util.ArrayList;

/**
 * Two-line rows: titles from the array, subtitles from the list at the same index.
 */
public class CustomAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    private final ArrayList<String> web2;

    public CustomAdapter(Activity context,
                         String[] web, ArrayList<String> web2) {
        // Row count comes from web, so web2 must have at least as many entries or getView throws.
        super(context, R.layout.custom_adapter, web);
        this.context = context;
        this.web = web;
        this.web2 = web2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view is ignored.
        View rowView = inflater.inflate(R.layout.custom_adapter, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.textView);
        TextView txtbelow = (TextView) rowView.findViewById(R.id.textView2);


        txtTitle.setText(web[position]);
        txtbelow.setText(web2.get(position));

        return rowView;
    }
}
