/*
 * Lists blocked devices from BlockIpModel rows, each showing IP, MAC and vendor text with two
 * buttons. The add-to-filter button opens the router login screen when Wi-Fi is on. The delete
 * button opens a confirmation dialog whose OK removes the entry from BlockedIpTable and, only when
 * that reports success, from the displayed list. deviceIP is the same list object handed to the
 * superclass, so removing from it and then calling notifyDataSetChanged shrinks the shown rows.
 */
package info.prilevan.network.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import info.prilevan.networksearchpro.R;
import info.prilevan.networksearchpro.RouterLoginActivity;

import java.util.List;

public class BlockIpAdapter extends ArrayAdapter<BlockIpModel> {

    Context context;
    LayoutInflater inflater;
    /**
     * Shared with the superclass; its order defines the row positions that the delete dialog
     * indexes.
     */
    List<BlockIpModel> deviceIP = null;
    WifiManager wifi;

    public BlockIpAdapter(Context context, int resource, List<BlockIpModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.deviceIP = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled through the tag holder. The click listeners are set again on each
        // bind, so the position they capture matches the row now shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_block_list, null);
            holder = new ViewHolder();
            holder.ipAddress = (TextView) convertView.findViewById(R.id.ipaddress);
            holder.macAddress = (TextView) convertView.findViewById(R.id.macAddress);
            holder.name = (TextView) convertView.findViewById(R.id.vendorName);
            holder.addToFilterButton = (Button) convertView.findViewById(R.id.add_to_mac_filter);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_ip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ipAddress.setText("IP : " + deviceIP.get(position).getIpAddress());
        holder.macAddress.setText("MAC : " + deviceIP.get(position).getHardwareAddress());
        holder.name.setText("Device : " + deviceIP.get(position).getNicVendor());

        holder.addToFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without Wi-Fi the router screen is not opened and only a short toast is shown.
                if (wifi.isWifiEnabled()) {
                    Intent routerIntent = new Intent(context, RouterLoginActivity.class);
                    context.startActivity(routerIntent);
                } else {
                    Toast.makeText(context, "Network not available!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewDialog(position);

            }
        });

        return convertView;
    }

    /**
     * Builds a new untitled dialog for each request; position must still index deviceIP when OK is
     * pressed.
     */
    public void viewDialog(final int position) {
        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.custom_dialog_delete);
        TextView delete = (TextView) deleteDialog.findViewById(R.id.ok_button);
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.cancel_button);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BlockedIpTable ipTable = new BlockedIpTable(context);
                Log.e("value", deviceIP.get(position).getIpAddress());
                boolean deleteDone = ipTable.deleteBlockIpData(deviceIP.get(position).getIpAddress(), deviceIP.get(position).getHardwareAddress());
                // deleteBlockIpData returns true when no row with this IP and MAC remains, so on a
                // false result the row stays listed, while the dialog still closes.
                if (deleteDone) {
                    deviceIP.remove(position);
                    Log.e("Done", "" + deleteDone);
                    notifyDataSetChanged();
                }
                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        // Not cancelable, so the back key or a tap outside does not close it; only the two buttons
        // dismiss it.
        deleteDialog.setCancelable(false);

    }

    class ViewHolder {
        TextView ipAddress;
        TextView name;
        TextView macAddress;
        Button addToFilterButton;
        Button deleteButton;
    }
}
