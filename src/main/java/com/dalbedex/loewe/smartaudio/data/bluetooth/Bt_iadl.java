package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.IBinder;

import com.dalbedex.loewe.smartaudio.util.LogUtils;

import java.lang.reflect.Method;

/**
 * Reaches the hidden A2DP service interface (IBluetoothA2dp) for the Connector service.
 */
public class Bt_iadl {

    private static final String TAG = Bt_iadl.class.getSimpleName();

    /**
     * The name the A2DP service is registered under with ServiceManager.
     */
    private static final String A2DP_SERVICE = "bluetooth_a2dp";

    /**
     * The A2DP service's binder, fetched from the hidden android.os.ServiceManager by reflection,
     * as IBluetoothA2dp; null when the lookup fails or no such service is registered. The context
     * is not needed for the lookup.
     */
    public static IBluetoothA2dp getIBluetoothA2dp(Context context) {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            // ServiceManager is outside the public SDK, so the method is looked up at run time.
            Method getService = serviceManager.getDeclaredMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, A2DP_SERVICE);
            // A null binder gives null here rather than an exception.
            return IBluetoothA2dp.Stub.asInterface(binder);
        } catch (Exception e) {
            LogUtils.d(TAG, "No A2DP service: " + e);
            return null;
        }
    }
}
