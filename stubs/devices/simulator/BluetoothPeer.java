// Part of the device stand-ins: a simulated Bluetooth device. Each RFCOMM socket the app opens to
// it (through PeerBluetoothDevice) is joined to it: it gets what the app writes through receive and
// answers on the latest socket through toHost.
package simulator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public abstract class BluetoothPeer {
    static final Map<String, BluetoothPeer> peers = new HashMap<>();
    public BluetoothDevice device;
    OutputStream toHost;

    abstract void receive(byte[] data, int length) throws Exception;

    void pairBluetooth(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        peers.put(address, this);
    }

    synchronized void join(BluetoothSocket socket) {
        OutputStream replies = shadowOf(socket).getInputStreamFeeder();
        InputStream fromHost = shadowOf(socket).getOutputStreamSink();
        toHost = replies;
        Thread pump = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                while (toHost == replies) {
                    if (fromHost.available() > 0) {
                        receive(buf, fromHost.read(buf));
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception e) {
                // the app closed the socket
            }
        });
        pump.setDaemon(true);
        pump.start();
    }
}
