// Stand-in for the Openpath SDK's BLE session with one reader (no reader radio exists here): its label
// and the listeners told when a request to the reader fails or the reader disconnects.
package com.norvevik.mobileaccesscore;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.FailCallback;

public class ReaderBleSession {

    public interface DisconnectListener {
        void onDeviceDisconnected(BluetoothDevice device);
    }

    public final String label;
    public final FailCallback requestFailureListener;
    public final DisconnectListener disconnectListener;

    public ReaderBleSession(String label, FailCallback requestFailureListener, DisconnectListener disconnectListener) {
        this.label = label;
        this.requestFailureListener = requestFailureListener;
        this.disconnectListener = disconnectListener;
    }
}
