/*
 * Shows Wi-Fi scan results as rows with SSID, BSSID, security, frequency, channel and a signal
 * bar, and can filter them by band. items is the list passed in, shared with the superclass, while
 * temp keeps a full copy. filter clears items and refills it from temp, so rows can be narrowed
 * and later restored. setItems swaps in a new copy and refills items with every band.
 */
package info.prilevan.network.Utils;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synetro.progressviews.LineProgressBar;
import com.synetro.progressviews.utils.ProgressLineOrientation;

import info.prilevan.networksearchpro.APScanListActivity;
import info.prilevan.networksearchpro.R;

import java.util.ArrayList;
import java.util.List;

public class ListApAdapter extends ArrayAdapter<ScanResult>{

	Context context;
	
	List<ScanResult> items;
	
	LayoutInflater inflater;

	/**
	 * Full copy of the latest scan; filter never changes it, only items.
	 */
	ArrayList<ScanResult> temp;
	
	WifiManager wifi;
	
	public ListApAdapter(Context context, int textViewResourceId, List<ScanResult> objects) 
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		temp = new ArrayList<ScanResult>();
		// Copied before any filter call clears items, since items is the caller's list object
		// itself.
		temp.addAll(objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Replaces the rows and the full copy kept for filter with the given scan.
     */
    public void setItems(List<ScanResult> items)
    {
    	temp = new ArrayList<ScanResult>(items);
    	// Resets to all bands, so a band filter chosen earlier is dropped on each new scan.
    	filter(0);
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on each call and convertView is not reused, so the holder is local
		// to this bind.
		View view = inflater.inflate(R.layout.ap_list_row, null);

        ViewHolder holder = new ViewHolder();
	    holder.apName = (TextView) view.findViewById(R.id.apName);
	    holder.apMac = (TextView) view.findViewById(R.id.apMac);
	    holder.apChan = (TextView) view.findViewById(R.id.apChan);
	    holder.apFreq = (TextView) view.findViewById(R.id.apFreq);
	    holder.apSec = (TextView) view.findViewById(R.id.apSec);
	    holder.apLevV = (TextView) view.findViewById(R.id.apLevV);
	    holder.apLev = (LineProgressBar) view.findViewById(R.id.apLev);
	    
		holder.apName.setText(items.get(position).SSID);
	    holder.apMac.setText("MAC {"+ items.get(position).BSSID + "}");
		holder.apSec.setText(items.get(position).capabilities);
		holder.apFreq.setText(context.getString(R.string.freq) + " : "+ items.get(position).frequency + " MHz");
	    holder.apChan.setText(context.getString(R.string.chan) + " : " + APScanListActivity.convertFrequencyToChannel(items.get(position).frequency));
	    
		LineProgressBar lineProgressBar = holder.apLev;

		lineProgressBar.setLineOrientation(ProgressLineOrientation.HORIZONTAL);

		int[] color = new int[] { Color.RED, Color.rgb(240,117,8), Color.YELLOW, Color.GREEN };
        lineProgressBar.setLinearGradientProgress(true);
	    lineProgressBar.setRoundEdgeProgress(true);
	    lineProgressBar.setProgress(getPowerPercentage(items.get(position).level));
	    holder.apLevV.setText(items.get(position).level + " dBm"); 
		
	    return view;
	}
	
	/**
	 * Maps dBm to a bar value: 130 + level above MIN_DBM, and 0 at or below it. For example, -100
	 * gives 0, -99 gives 31 and -40 gives 90.
	 */
	public int getPowerPercentage(int level) {
		int percentage = 0;
		if (level > Constants.MIN_DBM) {
			percentage = 130 + level;
		}
		return percentage;
	}
	
	public int dbmToQuality(int level) {
		int quality = 0;
		if (level <= -100) {
			quality = 0;
		} else if (level >= -50) {
			quality = 100;
		} else {
			quality = 2 * (level + 100);
		}
		if (quality != 0) {
			quality = 100 + level;
		}
		return quality;
	}

	public void filter(int band)
	{
		// Changes items, the caller's list, in place, then notifies the view so the rows redraw.
		items.clear();
		// 0 means every band; otherwise keeps results whose getChannelType equals band.
		if(band==0)
			items.addAll(temp);
		else
			for(ScanResult c : temp)
			{
				if(APScanListActivity.getChannelType(c.frequency)==band)
					items.add(c);
			}
		notifyDataSetChanged();
	}
	
	class ViewHolder 
	{
	   	TextView apName;
	   	TextView apSec;
	   	TextView apMac;
	   	TextView apChan;
	   	TextView apFreq;
	   	TextView apLevV;
	   	LineProgressBar apLev;
	}
}
