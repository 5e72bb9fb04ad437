/*
 * Turns a list of Bluetooth devices into rows that show each device's name. When an A2DP profile
 * proxy is supplied, each row also shows the device's connection state under that profile. The
 * list is held by reference, so the count and rows follow whatever its owner puts in it; the
 * adapter itself never changes the list.
 */
package com.dalbedex.loewe.smartaudio.ui.dialog;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweTextView;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BluetoothDevice> deviceList;
    private BluetoothA2dp a2dpProfile;
    /**
     * Fetched once in the constructor from the given context and reused for every newly inflated
     * row.
     */
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context, ArrayList<BluetoothDevice> deviceList, BluetoothA2dp a2dpProfile) {
        super();

        this.context = context;
        this.deviceList = deviceList;
        this.a2dpProfile = a2dpProfile;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Read from the shared list on every call, so the count reflects the list at the moment of
        // the call.
        return deviceList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated, without a parent.
        LinearLayout deviceRow = (LinearLayout) convertView;
        if (deviceRow == null) {
            deviceRow = (LinearLayout) inflater.inflate(R.layout.row_bluetooth_device, null);
        }
        LoeweTextView deviceNameLabel = (LoeweTextView) deviceRow.findViewById(R.id.bluetooth_device_name);
        LoeweTextView connectionLabel = (LoeweTextView) deviceRow.findViewById(R.id.bluetooth_device_connection_status);
        deviceNameLabel.setText(deviceList.get(i).getName());

        // With no profile, the status label is left untouched, so it keeps whatever the layout or
        // a recycled row last set.
        if (a2dpProfile != null) {
            BluetoothDevice currentDevice = deviceList.get(i);
            int connectionState = a2dpProfile.getConnectionState(currentDevice);

            switch (connectionState) {
                case BluetoothProfile.STATE_CONNECTED:
                    connectionLabel.setVisibility(View.VISIBLE);
                    connectionLabel.setText(R.string.bluetooth_connected);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    connectionLabel.setVisibility(View.VISIBLE);
                    connectionLabel.setText(R.string.bluetooth_disconnected);
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    connectionLabel.setVisibility(View.VISIBLE);
                    connectionLabel.setText(R.string.bluetooth_connecting);
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    connectionLabel.setVisibility(View.VISIBLE);
                    connectionLabel.setText(R.string.bluetooth_disconnecting);
                    break;
                // Any other state value hides the label with INVISIBLE rather than GONE, so it
                // still takes up its space in the row.
                default:
                    connectionLabel.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        return deviceRow;
    }
}
