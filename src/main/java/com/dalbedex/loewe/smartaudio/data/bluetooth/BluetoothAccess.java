package com.dalbedex.loewe.smartaudio.data.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalbedex.loewe.smartaudio.ui.dialog.DeviceListAdapter;
import com.dalbedex.loewe.smartaudio.util.LogUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * This class helps accessing the necessary components for bluetooth audio connection.
 */
public abstract class BluetoothAccess {
    public String TAG = "BluetoothAccess";
    protected BluetoothAdapter mBluetoothAdapter;
    protected BroadcastReceiver audioConnectionStateReceiver; //Receiver for Bluetooth Audio Connection

    /**
     * Broadcast Receiver that detects bluetooth adapter changes and deals
     * with proper management of the adapter device. Adapter in this case refers to the
     * local Bluetooth Device.
     */
    private BroadcastReceiver enableBluetoothReceiver;
    /**
     * Broadcast Receiver that receives the devices found during discovery.
     */
    private BroadcastReceiver resultDiscoveryReceiver;
    /**
     * Broadcast Receiver that detects state transitions of discovery.
     */
    private BroadcastReceiver startDiscoveryReceiver;

    private String dStarted;
    private String dFinished;

    /**
     * Service Listener for manipulation of the A2DP Bluetooth Profile.
     */
    private BluetoothProfile.ServiceListener mProfileListener;

    /**
     * Instance of the BluetoothA2DP. This instance is used to manipulate the A2DP profile.
     */
    public BluetoothA2dp mBluetoothA2dp;
    /**
     * ArrayList with Types of BluetoothDevices. In this case ArrayList holding
     * all available (in range) the device can scan.
     */
    private ArrayList<BluetoothDevice> deviceList;
    /**
     * Adapter Class that binds an the adapter to the View.
     * In this class it manages the Device List that receives updates from
     * device discovery receiver.
     */
    private BaseAdapter dAdapter;

    /**
     * Checkbox that is activated while an A2DP audio connection is established.
     */
    protected CheckBox bluetoothConnectionNotifier;
    private AbsListView bondedDeviceListView;
    private ArrayList<BluetoothDevice> bondedDeviceList;
    private DeviceListAdapter bAdapter;
    private AbsListView availableDeviceListView;
    protected Activity activity;

    /**
     * The checkbox must be set before any A2DP connect or disconnect broadcast arrives, since the
     * connection state receiver dereferences it without a null check.
     */
    public void setBluetoothConnectionNotifier(CheckBox bluetoothConnectionNotifier) {
        this.bluetoothConnectionNotifier = bluetoothConnectionNotifier;
    }

    /**
     * Sets the view and the list used for the bonded devices.
     * @param bondedListView The view that will contain this info.
     * @param bondedList A list containing all the contents to be viewed.
     */
    public void prepareBondedList(AbsListView bondedListView, ArrayList<BluetoothDevice> bondedList) {
        // The list is filled in place by displayBondedDevices, so callers keep a live reference
        // that the bonded adapter reads from.
        bondedDeviceList = bondedList;
        bondedDeviceListView = bondedListView;
    }

    /**
     * Creates the view representing the available devices the device can connect with.
     * @param devices A list containing all the contents to be viewed.
     * @param availableDevicesListView The view that will contain this info.
     */
    public void prepareAvailableList(ArrayList<BluetoothDevice> devices, AbsListView availableDevicesListView) {
        // Must be called before scanDevices, because startDiscovery clears deviceList and the
        // discovery receiver adds to it without null checks.
        deviceList = devices;
        availableDeviceListView = availableDevicesListView;
        dAdapter = new DeviceListAdapter(activity, deviceList, null);
        availableDevicesListView.setAdapter(dAdapter);
    }

    /**
     * Starts scanning devices in range that can be connected.
     */
    public void scanDevices(){
        // When the adapter is off, discovery is deferred until the adapter reports STATE_ON, and
        // the enable request is shown to the user.
        if(!mBluetoothAdapter.isEnabled()){
            // The receiver is registered before the enable request so the STATE_ON transition
            // cannot be missed.
            registerEnableBluetoothReceiver();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, Connector.ENABLE_BLUETOOTH);
        }else {
            // Discovery itself starts only once the A2DP proxy connects, so the receivers
            // registered next are in place before any discovery broadcast arrives.
            getA2DPProxyAndStartDiscovery();
            registerStartDiscoveryReceiver();
            registerResultDiscoveryReceiver();
        }
    }

    /**
     * This method registers a Receiver for adapter state changes.
     */
    private void registerEnableBluetoothReceiver() {
        // The receiver of an earlier declined request would otherwise stay registered.
        if (enableBluetoothReceiver != null) {
            try {
                activity.unregisterReceiver(enableBluetoothReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.d(TAG, "Unregistered receiver was tried to unregister on more time, catched->" + e.getMessage());
            }
        }
        enableBluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1, which matches no case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // The user declined or the adapter went off again, so the receiver removes
                        // itself to avoid leaking across later enable attempts.
                        activity.unregisterReceiver(this);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;

                    case BluetoothAdapter.STATE_ON:
                        getA2DPProxyAndStartDiscovery();
                        registerStartDiscoveryReceiver();
                        registerResultDiscoveryReceiver();
                        // Unregisters after starting discovery so a second STATE_ON does not start
                        // another proxy request.
                        activity.unregisterReceiver(this);
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }


            }
        };
        activity.registerReceiver(enableBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Gets the result from discovery of available Devices and adds them to the list.
     */
    private void registerResultDiscoveryReceiver() {
        resultDiscoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The name extra is read but discarded; only the device extra is used.
                intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report the same device more than once, so duplicates are skipped
                // to keep one row per device.
                if (!deviceList.contains(remoteDevice)) {
                    deviceList.add(remoteDevice);
                }
                // The list changes on the main thread through this receiver, so notifying here
                // keeps the ListView in sync with deviceList.
                dAdapter.notifyDataSetChanged();
            }
        };

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        activity.registerReceiver(resultDiscoveryReceiver, filter);
    }

    /**
     * This method registers the starting procedure for scanning possible Available
     * devices.
     */
    private void registerStartDiscoveryReceiver() {
        dStarted = BluetoothAdapter.ACTION_DISCOVERY_STARTED;
        dFinished = BluetoothAdapter.ACTION_DISCOVERY_FINISHED;
        // The receivers of a scan still running are removed before they are replaced.
        if (startDiscoveryReceiver != null) {
            try {
                activity.unregisterReceiver(startDiscoveryReceiver);
                activity.unregisterReceiver(resultDiscoveryReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.d(TAG, "Unregistered receiver was tried to unregister on more time, catched->" + e.getMessage());
            }
        }
        this.startDiscoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The same receiver is registered twice, once per action, so both started and
                // finished intents reach this method.
                if (dStarted.equals(action)) {
                    // nothing to do when discovery starts
                } else if (dFinished.equals(action)) {
                    try {
                        // Both discovery receivers are removed when discovery finishes; stopScan
                        // may already have removed them, so a second unregister throws
                        // IllegalArgumentException and is only logged.
                        context.unregisterReceiver(this);
                        context.unregisterReceiver(resultDiscoveryReceiver);
                    } catch (IllegalArgumentException e) {
                        LogUtils.d(TAG, "Unregistered receiver was tried to unregister on more time, catched->" + e.getMessage());
                    }

                }
            }
        };

        // Each registration replaces the filter for this receiver instance rather than merging;
        // the two calls are kept separate as the code stands.
        activity.registerReceiver(startDiscoveryReceiver, new IntentFilter(dStarted));
        activity.registerReceiver(startDiscoveryReceiver, new IntentFilter(dFinished));
    }

    /**
     * Gets a proxy to the A2DP Bluetooth Profile and starts a bluetooth device discovery
     */
    private void getA2DPProxyAndStartDiscovery() {

        // Re-reads the default adapter so the proxy request uses the adapter that is now enabled.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy of an earlier scan is closed before a new one is requested.
        if (mBluetoothA2dp != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
        }
        mProfileListener = new BluetoothProfile.ServiceListener() {

            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    mBluetoothA2dp = (BluetoothA2dp) proxy;
                    // Bonded devices are shown only after the proxy exists, because the bonded
                    // list adapter is given mBluetoothA2dp.
                    displayBondedDevices();
                    startDiscovery();
                }
            }

            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.A2DP) {
                    // After disconnection mBluetoothA2dp is null, so connectWith in subclasses
                    // must not be called until the service connects again.
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
                    mBluetoothA2dp = null;
                }
            }
        };

        mBluetoothAdapter.getProfileProxy(activity, mProfileListener, BluetoothProfile.A2DP);

    }

    private void startDiscovery() {
        // Guards against restarting an ongoing discovery, which would clear the list mid-scan.
        if (mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isDiscovering()) {
            deviceList.clear();
            if (dAdapter != null) {
                dAdapter.notifyDataSetChanged();
            }
            mBluetoothAdapter.startDiscovery();
        }
    }

    public abstract boolean connectWith(BluetoothDevice selectedDevice);

    public abstract boolean connectToBondedDevice(BluetoothDevice selectedDevice);

    protected void stopScan() {
        // Receivers are removed only while discovering; once discovery has finished they were
        // already unregistered by the finish handler.
        if (mBluetoothAdapter.isDiscovering()) {
            activity.unregisterReceiver(resultDiscoveryReceiver);
            activity.unregisterReceiver(startDiscoveryReceiver);
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    private void displayBondedDevices() {
        Set<BluetoothDevice> deviceSet = mBluetoothAdapter.getBondedDevices();
        // Cleared first, so a second proxy connection does not list the bonded devices twice.
        bondedDeviceList.clear();
        for (BluetoothDevice device : deviceSet) {
            bondedDeviceList.add(device);
        }

        bAdapter = new DeviceListAdapter(activity, bondedDeviceList, mBluetoothA2dp);
        bondedDeviceListView.setAdapter(bAdapter);
        bAdapter.notifyDataSetChanged();
    }

    public void registerConnectionStateReceiver() {
        // Every A2DP state change refreshes both lists so per-device connection indicators are
        // redrawn; only CONNECTED and DISCONNECTED toggle the checkbox.
        audioConnectionStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    LogUtils.d(TAG, "SCO_AUDIO_CONNECTED");
                    if (bAdapter != null) {
                        bAdapter.notifyDataSetChanged();
                    }
                    bluetoothConnectionNotifier.setActivated(true);

                    if (dAdapter != null) {
                        dAdapter.notifyDataSetChanged();
                    }
                } else if (state == BluetoothA2dp.STATE_CONNECTING) {
                    LogUtils.d(TAG, "SCO_AUDIO_CONNECTING...");
                    if (bAdapter != null) {
                        bAdapter.notifyDataSetChanged();
                    }

                    if (dAdapter != null) {
                        dAdapter.notifyDataSetChanged();
                    }
                } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                    LogUtils.d(TAG, "SCO_AUDIO_DISCONNECTED");
                    bluetoothConnectionNotifier.setActivated(false);
                    if (bAdapter != null) {
                        bAdapter.notifyDataSetChanged();
                    }

                    if (dAdapter != null) {
                        dAdapter.notifyDataSetChanged();
                    }
                } else if (state == BluetoothA2dp.STATE_DISCONNECTING) {
                    LogUtils.d(TAG, "SCO_AUDIO_DISCONNECTING");
                    if (bAdapter != null) {
                        bAdapter.notifyDataSetChanged();
                    }

                    if (dAdapter != null) {
                        dAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        activity.registerReceiver(audioConnectionStateReceiver, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
    }

    /**
     * Tolerates a receiver that was never registered or already removed.
     */
    public void unregisterConnectionStateReceiver() {
        if (audioConnectionStateReceiver != null) {
            try {
                activity.unregisterReceiver(audioConnectionStateReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.d(TAG, "Unregistered receiver was tried to unregister on more time, catched->" + e.getMessage());
            }
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return this.mBluetoothAdapter;
    }
}
