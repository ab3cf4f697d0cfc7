// Stand-in for the MF terminal's USB link (part of the simulated terminal): Robolectric's shadow of
// UsbDeviceConnection, with bulk transfers carried to and from TerminalSimulator.current.
package simulator;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class TerminalUsbConnection extends ShadowUsbDeviceConnection {
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        try {
            return TerminalSimulator.current.usbTransfer(endpoint.getDirection() == UsbConstants.USB_DIR_IN, buffer, length, timeout);
        } catch (Exception e) {
            return -1;
        }
    }
}
