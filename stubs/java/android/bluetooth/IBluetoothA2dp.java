/*
 * Stand-in for the old hidden platform interface android.bluetooth.IBluetoothA2dp (generated from
 * its AIDL file in early Android releases), not the real thing: only the methods Connector calls
 * and the Stub.asInterface that Bt_iadl uses. Newer platforms (android-all included) have a class
 * of this name with other signatures; this copy is for compiling the app's code against.
 */
package android.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBluetoothA2dp extends IInterface {

    int getSinkState(BluetoothDevice device) throws RemoteException;

    int getSinkPriority(BluetoothDevice device) throws RemoteException;

    boolean connectSink(BluetoothDevice device) throws RemoteException;

    boolean disconnectSink(BluetoothDevice device) throws RemoteException;

    int getConnectionState(BluetoothDevice device) throws RemoteException;

    int getPriority(BluetoothDevice device) throws RemoteException;

    boolean connect(BluetoothDevice device) throws RemoteException;

    boolean disconnect(BluetoothDevice device) throws RemoteException;

    /**
     * Base for a local implementation of the service. There is no proxy for a remote binder here.
     */
    public static abstract class Stub extends Binder implements IBluetoothA2dp {

        /**
         * Unlike an AIDL-generated Stub, this one does not override onTransact. Calls arriving
         * through the binder from another process therefore never reach the methods above.
         */
        private static final String DESCRIPTOR = "android.bluetooth.IBluetoothA2dp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The binder's local IBluetoothA2dp; null for a null binder and for a binder from another
         * process (this copy has no proxy to talk to one).
         */
        public static IBluetoothA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBluetoothA2dp) {
                return (IBluetoothA2dp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
