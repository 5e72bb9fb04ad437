/*
 * Shows a picker of Bluetooth devices in two lists, bonded and available, and forwards a tap to
 * the BluetoothAccess of the helper it was given. Instances come from newInstance, which stores
 * the helper. layoutInitialization then creates both backing lists and wires click handlers that
 * index into them by row position. It hands each list and its view to the access object and
 * finally starts a scan.
 */
package com.dalbedex.loewe.smartaudio.ui.dialog;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.bluetooth.BluetoothAccessHelper;
import com.dalbedex.loewe.smartaudio.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class BluetoothDialogFragment extends BaseDialogFragment {

    /**
     * Filled through the access object. Row positions index straight into it, so its order must
     * match what the bonded list view shows.
     */
    private ArrayList<BluetoothDevice> bondedDeviceList;
    private ListView bondedDeviceListView;
    private BluetoothAccessHelper bluetoothHelper;
    private ListView deviceListView;
    private ArrayList<BluetoothDevice> deviceList;

    /**
     * For the framework, which recreates the fragment without a helper; such a fragment closes.
     */
    public BluetoothDialogFragment() {
    }

    /**
     * Private so that callers go through newInstance, which is the only path that sets the helper.
     */
    private BluetoothDialogFragment(BluetoothAccessHelper bluetoothHelper) {
        this.bluetoothHelper = bluetoothHelper;
    }

    @Override
    public void layoutInitialization() {
        // Recreated by the framework, without a helper: closes before its dialog is set up.
        if (bluetoothHelper == null) {
            setShowsDialog(false);
            dismiss();
            return;
        }
        deviceListView = (ListView) getView().findViewById(R.id.bluetooth_device_list);
        bondedDeviceListView = (ListView) getView().findViewById(R.id.bluetooth_bonded_device_list);

        deviceList = new ArrayList<BluetoothDevice>();
        bondedDeviceList = new ArrayList<BluetoothDevice>();
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The tapped position is used directly as an index into deviceList, so the adapter
                // behind deviceListView must list devices in the same order.
                bluetoothHelper.getBluetoothAccess().connectWith(deviceList.get(position));
            }
        });
        bondedDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                bluetoothHelper.getBluetoothAccess().connectToBondedDevice(bondedDeviceList.get(position));
            }
        });

        // Both lists and their views are handed over before the scan begins.
        bluetoothHelper.getBluetoothAccess().prepareBondedList(bondedDeviceListView, bondedDeviceList);
        bluetoothHelper.getBluetoothAccess().prepareAvailableList(deviceList, deviceListView);

        bluetoothHelper.getBluetoothAccess().scanDevices();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_bluetooth_device_picker;
    }

    public static BluetoothDialogFragment newInstance(BluetoothAccessHelper bluetoothHelper) {
        return new BluetoothDialogFragment(bluetoothHelper);
    }
}
