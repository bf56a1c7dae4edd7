package info.prilevan.network.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection rows (addresses, ports, state), with filtering by state.
 */
public class ListConnAdapter extends ArrayAdapter<NetStat.Connection> {

	List<NetStat.Connection> items;

	// Every connection given or added, so filter can restore what it removed from items
	ArrayList<NetStat.Connection> temp;

	String state = "ALL";

	LayoutInflater inflater;

	public ListConnAdapter(Context context, int textViewResourceId, List<NetStat.Connection> objects)
	{
		super(context, textViewResourceId, objects);
		this.items = objects;
		temp = new ArrayList<NetStat.Connection>();
		temp.addAll(objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.list_conn_row, null);
		NetStat.Connection c = items.get(position);
		((TextView) view.findViewById(R.id.connSrc)).setText(c.src + " : " + c.srcPort);
		((TextView) view.findViewById(R.id.connDst)).setText(c.dst + " : " + c.dstPort);
		((TextView) view.findViewById(R.id.connState)).setText(c.state);
		return view;
	}

	/**
	 * Adds a connection not held yet; it shows when it passes the current filter.
	 */
	@Override
	public void add(NetStat.Connection c)
	{
		if (temp.contains(c))
			return;
		temp.add(c);
		if (state.equals("ALL") || state.equals(c.state))
			super.add(c);
	}

	public void filter(String s)
	{
		state = s;
		// items is also the list given to super, so clearing it changes what the adapter counts.
		items.clear();
		for (NetStat.Connection c : temp)
		{
			if (s.equals("ALL") || s.equals(c.state))
				items.add(c);
		}
		notifyDataSetChanged();
	}
}
