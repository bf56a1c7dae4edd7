/*
 * Tallies how many scanned access points sit on each 2.4 GHz channel and shows the channels in use
 * as list rows, least crowded first, each with a count and a bar. The constructor and setItems
 * both store the scan list in temp and run calc, which rebuilds items. getCount, getItem and
 * getView all read items, not the superclass list, so items must be built before the adapter is
 * shown.
 */
package info.prilevan.network.Utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.prilevan.networksearchpro.APScanListActivity;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BestChanAdapter  extends ArrayAdapter<Channel> {
	
	Context context;
	
	LayoutInflater inflater;
	
	WifiManager wifi;

	/**
	 * Built as a new list on each calc, so a reference taken from getItems before setItems does
	 * not see later scans.
	 */
	ArrayList<Channel> items;
	
	List<ScanResult> temp;
	
	public BestChanAdapter(Context context, int textViewResourceId,	List<ScanResult> objects) 
	{
		// The super list stays empty; getCount, getItem and getView read from items, which calc fills.
		super(context, textViewResourceId);
		this.context = context;
		this.temp = objects;
		calc();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public int getCount() {
        return items.size();
    }

    public ArrayList<Channel> getItems() {
        return items;
    }
    
    @Override 
    public Channel getItem(int position) 
    {
    	return items.get(position);
    }
    
    // Counts access points per 2.4 GHz channel and keeps the used channels, least crowded first
    private void calc()
    {
    	// Fourteen slots, index = channel - 1; a result whose converted channel is below 1 or
    	// above 14 (a 5 GHz AP) is skipped.
    	Channel  chans[] = new Channel[14];
		for(int i=0; i < chans.length; i++)
		{
			chans[i] = new Channel(i+1,0);
		}
		for(ScanResult sr : temp)
		{
			int chan = APScanListActivity.convertFrequencyToChannel(sr.frequency);
			if(chan >= 1 && chan <= chans.length)
				chans[chan-1].inc();
		}
		// Sorts by count, lowest first. Arrays.sort on objects is stable, so channels with equal
		// counts keep their channel order: counts of 3 on channel 1, 1 on channel 6 and 3 on
		// channel 11 give the order 6, 1, 11.
		Arrays.sort(chans,new Comparator<Channel>() {
			@Override
			public int compare(Channel o1, Channel o2) 
			{
				return o1.getNum()>o2.getNum() ? 1 : o1.getNum()<o2.getNum() ? -1 : 0;
			}
		});
		items = new ArrayList<Channel>();
		for(int i=0; i < chans.length; i++)
		{
			// Channels with no access point are dropped, so an empty scan gives zero rows.
			if(chans[i].getNum() != 0)
				items.add(chans[i]);
		}
    }
    
    public void setItems(List<ScanResult> objects)
    {
    	temp = objects;
    	calc();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ViewHolder holder;
    	if (convertView == null) 
    	{
	    	convertView = inflater.inflate(R.layout.bestchan_row, null);
		    holder = new ViewHolder();
		    holder.bestChanName = (TextView) convertView.findViewById(R.id.bestChanName);
		    holder.bestChanNum = (TextView) convertView.findViewById(R.id.bestChanNum);
		    holder.bestChanLev = (ProgressBar) convertView.findViewById(R.id.bestChanLev);
		    convertView.setTag(holder);
    	}
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
    	        
        holder.bestChanName.setText("Chan : " + items.get(position).getChan()); 
	    holder.bestChanNum.setText("" + items.get(position).getNum());
        // Scales the count so that 20 access points fill a 0 to 100 bar; 5 access points give 5 *
        // 100 / 20 = 25.
        holder.bestChanLev.setProgress(items.get(position).getNum() * 100 / 20);
    	
        return convertView;
    }
    
    class ViewHolder 
    {
   	    TextView bestChanName;
	    TextView bestChanNum;
	    ProgressBar bestChanLev;
	}
    

}
