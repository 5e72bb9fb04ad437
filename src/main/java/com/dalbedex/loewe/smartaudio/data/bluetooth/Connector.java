/*
 * Service that connects or disconnects the one A2DP device passed as the "btdevice" extra, using
 * the system IBluetoothA2dp interface obtained from Bt_iadl. onStartCommand checks the device and
 * the interface, asks the user to enable Bluetooth if the adapter is off, and otherwise hands the
 * device to a ConnectBt task. The task toggles the connection off the main thread and stops the
 * service in onPostExecute; a missing device or interface stops it at once.
 */
package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalbedex.loewe.smartaudio.util.LogUtils;

public class Connector extends Service {

    /**
     * Request code the base class passes when it asks the user to enable Bluetooth.
     */
    static final int ENABLE_BLUETOOTH = 1;
    private static String TAG = Connector.class.getCanonicalName();
    /**
     * Set in onCreate and used to start the enable request from outside an activity.
     */
    Context application;
    int w_id;
    private String LOG_TAG = "A2DP_Connect";

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * startMode stays START_NOT_STICKY except when Bluetooth is off: then the service asks for it
     * to be enabled, does not stop itself, and returns START_REDELIVER_INTENT so the same device
     * intent comes back if the process is killed and the service restarted.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startMode = Service.START_NOT_STICKY;
        LogUtils.d(TAG, "CONNECTING....3");
        BluetoothDevice cDevice = intent.getParcelableExtra("btdevice");
        if (cDevice != null) {
            IBluetoothA2dp ibta = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                ibta = Bt_iadl.getIBluetoothA2dp(getBaseContext());
            } else {
                ibta = Bt_iadl.getIBluetoothA2dp(getBaseContext());
            }
            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (ibta != null) {
                if (bta.isEnabled() == false) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // A service context has no task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(enableBtIntent);
                    startMode = Service.START_REDELIVER_INTENT;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (ibta != null) {
                        try {
                            ibta.getSinkState(cDevice);
                        } catch (RemoteException e) {
                        }
                    }
                    connectBluetoothA2dp(cDevice);
                } else {
                    if (ibta != null) {
                        try {
                            ibta.getConnectionState(cDevice);
                        } catch (RemoteException e) {
                        }
                    }
                    connectBluetoothA2dp(cDevice);
                }
            } else {
                // Without the A2DP interface there is nothing to connect, so the service stops.
                done();
            }
        } else {
            done();
        }
        return startMode;
    }

    @Override
    public void onCreate() {
        application = getApplication();
    }

    /**
     * Binder calls to the system service are synchronous, so the toggle runs on an AsyncTask
     * rather than in onStartCommand.
     */
    private void connectBluetoothA2dp(BluetoothDevice b) {
        new ConnectBt().execute(b);
    }

    private void done() {
        stopSelf();
    }

    /**
     * doInBackground returns TRUE even after a caught error, so onPostExecute stops the service
     * whatever the outcome.
     */
    private class ConnectBt extends AsyncTask<BluetoothDevice, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            done();
        }

        @Override
        protected Boolean doInBackground(BluetoothDevice... devices) {
            BluetoothDevice cDevice = devices[0];
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                IBluetoothA2dp ibta = Bt_iadl.getIBluetoothA2dp(Connector.this);
                try {
                    LogUtils.d(LOG_TAG, "Here: " + ibta.getSinkPriority(cDevice));
                    // A disconnected device is connected; any other state disconnects, giving the
                    // same toggle as connectWith.
                    if (ibta != null && ibta.getSinkState(cDevice) == BluetoothProfile.STATE_DISCONNECTED) {
                        ibta.connectSink(cDevice);
                    } else {
                        ibta.disconnectSink(cDevice);
                    }
                } catch (Exception e) {
                    LogUtils.d(LOG_TAG, "Error " + e.getMessage());
                }
            } else {
                // Same toggle as above, with the method names used from HONEYCOMB on.
                IBluetoothA2dp ibta = Bt_iadl.getIBluetoothA2dp(Connector.this);
                try {
                    LogUtils.d(LOG_TAG, "Here: " + ibta.getPriority(cDevice));
                    if (ibta != null && ibta.getConnectionState(cDevice) == BluetoothProfile.STATE_DISCONNECTED) {
                        ibta.connect(cDevice);
                    } else {
                        ibta.disconnect(cDevice);
                    }
                } catch (Exception e) {
                    LogUtils.d(LOG_TAG, "Error " + e.getMessage());
                }
            }
            return Boolean.TRUE;
        }
    }
}
