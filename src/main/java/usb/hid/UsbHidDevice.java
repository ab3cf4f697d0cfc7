/*
 * Wraps one HID interface of an attached USB device: enumerate builds instances from the USB
 * manager's device list, the constructor picks interrupt endpoints, connect opens and claims the
 * interface, and read pulls one transfer from the input endpoint. Connection results are posted to
 * handler and reported through listener, which is cast to UsbHidComm.ConnectCallback; success
 * replaces the comm's reader and starts its read loop, and both success and failure count down the
 * callback's latch. handler must be set before connect or a permission result runs, since both
 * post to it.
 */
package usb.hid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import app.comm.transport.UsbHidComm;
import app.comm.transport.UsbHidComm.ConnectCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UsbHidDevice {
    public UsbDevice device;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public UsbManager usbManager;
    public UsbDeviceConnection connection;
    public HidDeviceListener listener;
    public Handler handler;

    public UsbHidDevice(UsbDevice device, UsbInterface usbInterface, UsbManager usbManager) {
        this.device = device;
        this.usbInterface = usbInterface;
        this.usbManager = usbManager;
        Log.d("UsbHidDevice", "UsbHidDevice");
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);

            int dir = endpoint.getDirection();
            int type = endpoint.getType();

            Log.d("UsbHidDevice", "UsbHidDevice dir:" + dir);
            Log.d("UsbHidDevice", "UsbHidDevice type:" + type);

            // Only the first interrupt endpoint in each direction is kept; bulk and control
            // endpoints are skipped, so an interface with no interrupt IN endpoint leaves
            // inEndpoint null and read then always returns null.
            if ((inEndpoint == null) && (dir == UsbConstants.USB_DIR_IN) && (type == UsbConstants.USB_ENDPOINT_XFER_INT)) {
                inEndpoint = endpoint;
            }
            if ((outEndpoint == null) && (dir == UsbConstants.USB_DIR_OUT) && (type == UsbConstants.USB_ENDPOINT_XFER_INT)) {
                outEndpoint = endpoint;
            }
        }
    }

    /**
     * vendorId is matched against the vendor id and productId against the product id;
     * zero for either matches any. Each HID interface becomes its own entry, so a device with two
     * HID interfaces appears twice. Returns an empty array when nothing matches and throws when
     * the USB service is unavailable.
     */
    public static UsbHidDevice[] enumerate(Context context, int vendorId, int productId) throws Exception {
        Log.d("UsbHidDevice", "enumerate");
        ArrayList<UsbHidDevice> list = new ArrayList<UsbHidDevice>();

        Context appContext = context.getApplicationContext();
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            throw new Exception("no usb service");
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice d = deviceIterator.next();
            // Example: vendorId 0 with productId 0x1234 accepts a device from any vendor whose
            // product id is 0x1234.
            if (((vendorId == 0) || (d.getVendorId() == vendorId)) &&
                    ((productId == 0) || (d.getProductId() == productId))) {
                for (int j = 0; j < d.getInterfaceCount(); j++) {
                    UsbInterface usbInterface = d.getInterface(j);
                    if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                        list.add(new UsbHidDevice(d, usbInterface, usbManager));
                    }
                }
            }
        }

        return list.toArray(new UsbHidDevice[list.size()]);
    }

    /**
     * Handles the broadcast with ACTION_USB_PERMISSION: it unregisters itself first, so one
     * registration handles one result, then connects when permission was granted and the device
     * extra is present, and reports failure otherwise.
     */
    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                context.unregisterReceiver(this);
                // This locks the receiver object, not the enclosing UsbHidDevice.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        connect();
                    } else {
                        notifyConnectFailed();
                    }
                }
            }
        }
    };

    public final void notifyConnectFailed() {
        // Posting runs the state change on the handler's thread; it marks the comm as not
        // connected and counts down the latch so a thread waiting for the connect result can
        // proceed.
        this.handler.post(new Runnable() {
            public void run() {
                // With no listener nothing is reported and the latch is left untouched.
                if (listener == null)
                    return;

                ConnectCallback callback = (ConnectCallback) listener;
                Log.d("CommUsbHid", "onUsbHidDeviceConnectFailed");
                callback.comm.connected = false;
                callback.latch.countDown();
            }
        });
    }

    public final void connect() {
        Log.d("UsbHidDevice", "openDevice start");
        // openDevice returns null when the device cannot be opened, for example without
        // permission.
        this.connection = usbManager.openDevice(device);
        Log.d("UsbHidDevice", "openDevice end");
        if (connection == null) {
            notifyConnectFailed();
            return;
        }

        // Passing true forces the claim, detaching any kernel driver bound to the interface; on
        // failure the connection is closed and cleared so no half-open handle is left.
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            connection = null;
            notifyConnectFailed();
            return;
        }

        this.handler.post(new Runnable() {
            public void run() {
                if (listener == null)
                    return;

                ConnectCallback callback = (ConnectCallback) listener;
                Log.d("CommUsbHid", "onUsbHidDeviceConnected");
                // stop any previous reader and start a new one on this connection
                UsbHidComm comm = callback.comm;
                // Clearing running on the old reader lets its loop exit once its current read
                // returns, which takes up to the 1000 ms transfer timeout.
                UsbHidReader oldReader = comm.reader;
                if (oldReader != null) {
                    oldReader.running = false;
                    comm.reader = null;
                }
                // The new reader takes UsbHidComm.hidDevice as its device when constructed, so
                // that static field has to refer to this object for the loop to read from this
                // connection.
                comm.reader = new UsbHidReader();
                UsbHidReader reader = callback.comm.reader;
                Log.d(UsbHidReader.TAG, "UsbHidThread start");
                // running is set before the thread starts; otherwise the loop's condition would be
                // false on its first check and the thread would end at once.
                reader.running = true;
                Thread readLoop = reader.readLoop;
                if (readLoop != null) {
                    readLoop.start();
                }
                // connected is set and the latch released only after the read thread has started.
                callback.comm.connected = true;
                callback.latch.countDown();
            }
        });
    }

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Makes one transfer of up to size bytes with a 1000 ms timeout and returns the whole
     * size-long array whenever at least one byte arrived. Example: read(64) receiving 10 bytes
     * returns 64 bytes, the last 54 zero. It returns null for size of zero or less, a null
     * inEndpoint, a timeout or error, where bulkTransfer is negative, or zero bytes read.
     */
    public byte[] read(int size) {
        byte[] data = null;
        if (size > 0 && this.inEndpoint != null) {
            Log.d("UsbHidDevice", "read size:" + size);
            byte[] tem = new byte[size];
            try {
                int bytesRead = this.connection.bulkTransfer(this.inEndpoint, tem, tem.length, 1000);
                Log.d("UsbHidDevice", "read bytesRead:" + bytesRead);
                if (bytesRead > 0) {
                    data = tem;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
