package app.connection;

import android.bluetooth.BluetoothAdapter;

/**
 * The link to one card reader; socket carries the frames.
 */
public class BlueConnection {
    public boolean connected;
    public BlueSocketWorker socket;
    public byte[] lastResponse;

    /**
     * Opens the serial link to the reader at this address; socket.connected tells whether it worked.
     * A Bluetooth connect ends by itself, so timeout is not used.
     */
    public void connect(String address, long timeout) {
        socket = new BlueSocketWorker(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        socket.open();
        connected = socket.connected;
    }
}
