/*
 * Runs one connection attempt to a device address as a Runnable and reports the outcome through
 * the manager's callback. On success it records the device's name and address as the manager's
 * connectedDevice and reports state 1; on failure it reports state 0. Any exception is printed and
 * no state is reported.
 */
package app.bluetooth;

import android.content.Context;
import android.util.Log;
import app.cardswipe.BluetoothDeviceInfo;
import app.cardswipe.SwipeStateListener;
import app.connection.BlueSocketWorker;

public final class ConnectTask implements Runnable {
    public BlueManager manager;
    public String address;
    public long timeout;

    public ConnectTask(BlueManager blueManager, String address, long timeout) {
        manager = blueManager;
        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        try {
            Context context = BlueManager.appContext.get();
            // The result is read back from the socket worker's connected flag after this call, not
            // from a return value.
            manager.socketHelper.connect(address, timeout);
            manager.socketHelper.connected = manager.socketHelper.socket.connected;
            if(manager.socketHelper.connected) {
                Log.d("BlueManager", "connect success:" + address);
                BlueSocketWorker socket = manager.socketHelper.socket;
                boolean socketConnected = socket.connected;
                this.manager.connectedDevice = socketConnected
                        ? new BluetoothDeviceInfo(socketConnected ? socket.device.getName() : null,
                                manager.socketHelper.socket.connected ? manager.socketHelper.socket.device.getAddress() : null,
                                null)
                        : null;

                SwipeStateListener listener = manager.callback;
                listener.onStateChanged(1);
                return;
            }
            Log.d("BlueManager", (new StringBuilder()).append("connect failed:").append(address).toString());
            SwipeStateListener listener = manager.callback;
            listener.onStateChanged(0);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
