// Part of the device stand-ins: pairs a simulated device with the app over Robolectric's Bluetooth
// socket shadow. The device gets what the app writes through receive and answers through toHost.
package simulator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;

import app.comm.transport.BluetoothConnector;

import static org.robolectric.Shadows.shadowOf;

public abstract class BluetoothPeer {
    public BluetoothDevice device;
    OutputStream toHost;

    abstract void receive(byte[] data, int length) throws Exception;

    void pairBluetooth(String address, String name) throws Exception {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothConnector.SPP);
        ReflectionHelpers.setField(socket, "mDevice", device);
        toHost = shadowOf(socket).getInputStreamFeeder();
        InputStream fromHost = shadowOf(socket).getOutputStreamSink();
        Thread pump = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                while (true) {
                    if (fromHost.available() > 0) {
                        receive(buf, fromHost.read(buf));
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception e) {
                // the socket was closed
            }
        });
        pump.setDaemon(true);
        pump.start();
    }
}
