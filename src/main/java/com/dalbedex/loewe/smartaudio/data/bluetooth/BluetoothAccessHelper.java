/*
 * Picks the BluetoothAccess subclass once, when the helper is built for a host activity: below
 * ICE_CREAM_SANDWICH the PreJB_MR1 variant, which bonds and connects through the Connector
 * service, otherwise the JB_MR1 variant, which toggles A2DP through the profile proxy.
 */
package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.app.Activity;
import android.os.Build;
import android.widget.CheckBox;

/**
 * This class encapsulates release specific access management to bluetooth devices.
 */
public class BluetoothAccessHelper {
    private BluetoothAccess bluetoothAccess;
    private Activity activity;

    public BluetoothAccessHelper(Activity hostActivity) {
        this.activity = hostActivity;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bluetoothAccess = new BluetoothAccessPreJB_MR1(activity);
        } else {
            bluetoothAccess = new BluetoothAccessJB_MR1(activity);
        }
    }

    /**
     * The checkbox is passed on to the chosen access object, which activates it on A2DP connect
     * and deactivates it on disconnect.
     */
    public void setBluetoothButton(CheckBox button) {
        bluetoothAccess.setBluetoothConnectionNotifier(button);
    }

    public BluetoothAccess getBluetoothAccess() {
        return bluetoothAccess;
    }
}
