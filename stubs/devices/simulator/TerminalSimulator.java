// Stand-in for the MF terminal (a device that cannot be had here): a simulated terminal that answers
// MF frames over Robolectric's Bluetooth shadows (with PeerBluetoothDevice), or as a USB HID device
// on Robolectric's USB manager shadow (with TerminalUsbConnection), and keeps the AIDs and CA public
// keys it is sent.
package simulator;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class TerminalSimulator extends BluetoothPeer {
    /** The terminal that USB transfers reach. */
    public static TerminalSimulator current;
    public final List<String> aids = new ArrayList<>(), keys = new ArrayList<>();
    final List<Byte> received = new ArrayList<>();
    final LinkedBlockingQueue<Byte> usbReplies = new LinkedBlockingQueue<>();
    /** Puts line noise before the next reply: a frame start whose length is not BCD (0x1A). */
    public boolean noiseBeforeNextReply;

    public TerminalSimulator() {
        current = this;
    }

    /** Pairs the terminal over Bluetooth SPP at this address. */
    public TerminalSimulator attachBluetooth(String address, String name) {
        pairBluetooth(address, name);
        return this;
    }

    /** Plugs the terminal in as a USB HID device (vendor 0x15B0, product 0xA500), permission granted. */
    public TerminalSimulator attachUsb(Context context) {
        UsbInterface hid = new UsbInterface(0, 0, "HID", UsbConstants.USB_CLASS_HID, 0, 0);
        hid.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "terminal", 0, 100);
        configuration.setInterfaces(new Parcelable[]{hid});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 5552, 42240, 0, 0, 0, "Sim", "MF terminal", "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "T0001";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return this;
    }

    /** A USB transfer: OUT takes the host's report, IN gives up to length reply bytes, or -1 after the timeout. */
    int usbTransfer(boolean in, byte[] buffer, int length, int timeoutMillis) throws Exception {
        if (!in) {
            receive(buffer, length);
            return length;
        }
        // A timeout of 0 gives -1 at once when nothing is queued, whereas Android's
        // UsbDeviceConnection transfers treat 0 as no timeout.
        Byte first = usbReplies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        if (first == null) {
            return -1;
        }
        buffer[0] = first;
        int n = 1;
        for (Byte b; n < length && (b = usbReplies.poll()) != null; n++) {
            buffer[n] = b;
        }
        return n;
    }

    /** Collects host bytes and answers each whole frame: 'M' 'F', BCD length, '/', command, sequence, body, 0x02, XOR. */
    synchronized void receive(byte[] data, int length) throws Exception {
        for (int i = 0; i < length; i++) {
            received.add(data[i]);
        }
        while (true) {
            while (received.size() >= 2 && !(received.get(0) == 'M' && received.get(1) == 'F')) {
                received.remove(0);
            }
            if (received.size() < 4) {
                return;
            }
            int total = 6 + bcd(received.get(2)) * 100 + bcd(received.get(3));
            if (received.size() < total) {
                return;
            }
            byte[] frame = new byte[total];
            for (int i = 0; i < total; i++) {
                frame[i] = received.remove(0);
            }
            byte[] reply = answer(frame);
            if (noiseBeforeNextReply) {
                noiseBeforeNextReply = false;
                ByteArrayOutputStream noisy = new ByteArrayOutputStream();
                noisy.write(new byte[]{'M', 'F', 0x1A, 0x00});
                noisy.write(reply);
                reply = noisy.toByteArray();
            }
            if (toHost != null) {
                toHost.write(reply);
                toHost.flush();
            } else {
                for (byte b : reply) {
                    usbReplies.add(b);
                }
            }
        }
    }

    /** Loads an AID (0x1C02) or CA key (0x1C01) sent with action ADD; 0x1D08 (cancel) just succeeds. */
    byte[] answer(byte[] frame) {
        byte check = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        int command = (frame[5] & 0xFF) << 8 | (frame[6] & 0xFF);
        String status = "00";
        if (check != frame[frame.length - 1]) {
            status = "05";
        } else if (command == 0x1C02 || command == 0x1C01) {
            int length = bcd(frame[9]) * 100 + bcd(frame[10]);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < length; i++) {
                hex.append(String.format("%02X", frame[11 + i]));
            }
            if (frame[8] == 2) {
                (command == 0x1C02 ? aids : keys).add(hex.toString());
            } else {
                status = "02";
            }
        } else if (command != 0x1D08) {
            status = "01";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 4 + status.length();
        out.write('M');
        out.write('F');
        out.write(length / 100 / 10 << 4 | length / 100 % 10);
        out.write(length % 100 / 10 << 4 | length % 10);
        out.write('/');
        out.write(command >> 8);
        out.write(command);
        out.write((frame[7] + 1) & 0x7F);
        out.write(status.charAt(0));
        out.write(status.charAt(1));
        out.write(2);
        byte[] reply = out.toByteArray();
        byte xor = 0;
        for (int i = 2; i < reply.length; i++) {
            xor ^= reply[i];
        }
        out.write(xor);
        return out.toByteArray();
    }

    static int bcd(byte b) {
        return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
    }
}
