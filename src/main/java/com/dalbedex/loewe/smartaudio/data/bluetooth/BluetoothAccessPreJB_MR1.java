/*
 * Connects a device on older releases in two steps: connectWith stops the scan, asks the device to
 * bond and waits for the bond broadcast, while connectToBondedDevice skips bonding. Either way the
 * A2DP connection itself is left to the Connector service, started with the device as the
 * "btdevice" extra. BondStateReceiver links the two steps: it shows progress toasts and, once the
 * bond exists, starts the service.
 */
package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.util.LogUtils;

import java.lang.reflect.Method;

/**
 * Class to access BluetoothDevice before ice cream sandwich.
 */
public class BluetoothAccessPreJB_MR1 extends BluetoothAccess {

    public BluetoothAccessPreJB_MR1(Activity hostActivity) {
        this.activity = hostActivity;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    /**
     * Calls createBond on the device through reflection; its Boolean result tells whether bonding
     * was started, and any exception leaves the initial false.
     */
    private boolean pairDevice(BluetoothDevice bdDevice) { // pairing the selected device with local bluetooth device
        Boolean bondStarted = false;

        try {
            LogUtils.d("Log", "service metohd is called ");

            Class<?> cl = Class.forName("android.bluetooth.BluetoothDevice");
            Class[] par = {};

            Method method = cl.getMethod("createBond", par);

            bondStarted = (Boolean) method.invoke(bdDevice);

        } catch (Exception e) {
            LogUtils.d("Log", "Inside catch of serviceFromDevice Method");
            e.printStackTrace();
        }

        return bondStarted.booleanValue();
    }

    @Override
    public boolean connectWith(BluetoothDevice selectedDevice) {
        stopScan();
        // The receiver follows the bonding of selectedDevice only and removes itself once bonding
        // has ended, bonded or not.
        activity.registerReceiver(new BondStateReceiver(selectedDevice), new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // The result only tells whether bonding began; the connection follows later from the
        // receiver.
        return pairDevice(selectedDevice);
    }

    @Override
    public boolean connectToBondedDevice(BluetoothDevice selectedDevice) {
        stopScan();
        return connect(mBluetoothA2dp, selectedDevice);
    }


    /**
     * Starts Connector through a service PendingIntent and returns true once it was sent, false
     * only if the PendingIntent was cancelled. Connector toggles, so a device that is already
     * connected gets disconnected.
     */
    private boolean connect(BluetoothA2dp a2dp, BluetoothDevice device) {
        LogUtils.d(TAG, "CONNECTING....1");
        Intent connect = new Intent(activity.getApplication(), Connector.class);
        connect.putExtra("btdevice", device);
        PendingIntent pintent = PendingIntent.getService(activity, 0, connect, 0);
        try {
            pintent.send(activity, 0, connect);
        } catch (PendingIntent.CanceledException e) {
            System.out.println("Sending contentIntent failed: ");
            return false;
        }
        LogUtils.d(TAG, "CONNECTING....2");
        return true;
    }

    /**
     * One instance is registered per connectWith call, so attempts on several devices each keep
     * their own receiver.
     */
    class BondStateReceiver extends BroadcastReceiver {
        BluetoothDevice receiverDevice;

        public BondStateReceiver(BluetoothDevice device) {
            this.receiverDevice = device;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Bond changes of other devices are not this receiver's.
            if (!receiverDevice.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                return;
            }
            // A missing extra gives -1, which matches no case, so such a broadcast is ignored.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            switch (bondState) {
                case BluetoothDevice.BOND_NONE:
                    Toast.makeText(activity, R.string.bluetooth_pairing_unavailable, Toast.LENGTH_LONG).show();
                    activity.unregisterReceiver(this);
                    break;

                case BluetoothDevice.BOND_BONDING:
                    Toast.makeText(activity, R.string.bluetooth_pairing, Toast.LENGTH_LONG).show();

                    break;
                case BluetoothDevice.BOND_BONDED:
                    // Hands the now bonded device to Connector in the same way
                    // connectToBondedDevice does.
                    connect(mBluetoothA2dp, receiverDevice);
                    activity.unregisterReceiver(this);
                    break;

            }
        }
    }


}
