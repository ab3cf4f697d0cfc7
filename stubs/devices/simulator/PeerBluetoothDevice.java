// Part of the device stand-ins: Robolectric's shadow of BluetoothDevice, giving every RFCOMM socket
// its own pipes and joining it to the simulated device at that address (a BluetoothPeer).
package simulator;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class PeerBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    BluetoothDevice realDevice;

    /**
     * The uuid is ignored here, unlike Android, where it picks the SDP service record the socket
     * connects to.
     */
    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ClassParameter.from(BluetoothDevice.class, realDevice));
        BluetoothPeer peer = BluetoothPeer.peers.get(realDevice.getAddress());
        if (peer != null) {
            peer.join(socket);
        }
        return socket;
    }
}
