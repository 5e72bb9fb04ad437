/*
 * Toggles the A2DP connection of a chosen device by calling connect or disconnect on the
 * BluetoothA2dp proxy through reflection. connectWith stops any running scan first and relies on
 * mBluetoothA2dp, which the base class sets only after the profile proxy has connected during a
 * scan.
 */
package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;

/**
 * Class to access BluetoothDevice starting from ice cream sandwich.
 */
public class BluetoothAccessJB_MR1 extends BluetoothAccess {

    public BluetoothAccessJB_MR1(Activity hostActivity) {
        this.activity = hostActivity;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Looks up a public connect(BluetoothDevice) on the runtime class of the proxy and returns its
     * Boolean result; any failure, such as a missing method or an exception thrown by the call,
     * gives false.
     */
    private boolean rConnect(BluetoothDevice device, BluetoothA2dp a2dp) {
        boolean invoked = false;
        try {
            Method m = a2dp.getClass()
                            .getMethod("connect", BluetoothDevice.class);
            invoked = (Boolean) m.invoke(a2dp, device);
        } catch (Exception e) {
        }
        return invoked;
    }

    private boolean rDisconnect(BluetoothDevice device, BluetoothA2dp a2dp) {
        boolean invoked = false;
        try {
            Method m = a2dp.getClass().getMethod("disconnect", BluetoothDevice.class);
            invoked = (Boolean) m.invoke(a2dp, device);
        } catch (Exception e) {
        }
        return invoked;
    }

    @Override
    public boolean connectWith(BluetoothDevice selectedDevice) {
        stopScan();
        // The state decides the direction: disconnected or disconnecting leads to a connect,
        // connected or connecting to a disconnect, and any other value returns false with no call
        // made.
        int connectionState = mBluetoothA2dp.getConnectionState(selectedDevice);
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return rConnect(selectedDevice, mBluetoothA2dp);
        } else if (connectionState == BluetoothProfile.STATE_DISCONNECTING) {
            return rConnect(selectedDevice, mBluetoothA2dp);
        } else if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            return rDisconnect(selectedDevice, mBluetoothA2dp);
        } else if (connectionState == BluetoothProfile.STATE_CONNECTING) {
            return rDisconnect(selectedDevice, mBluetoothA2dp);
        }
        return false;
    }


    /**
     * Bonded and newly found devices take the same toggle here, with no separate bonding step.
     */
    @Override
    public boolean connectToBondedDevice(BluetoothDevice selectedDevice) {
        return connectWith(selectedDevice);
    }


}
