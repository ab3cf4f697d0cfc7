/*
 * Carries bytes over a USB HID device found through UsbHidDevice.enumerate. connect takes the
 * first device found, installs a ConnectCallback and blocks on a latch until the device reports
 * open or failure, asking for USB permission first when it is not held. write splits data into
 * 64-byte packets sent with bulkTransfer on the device's out endpoint, while read, available and
 * clear work on reader's byte queue. hidDevice is static, so every instance shares the chosen
 * device.
 */
package app.comm.transport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbEndpoint;
import android.os.Handler;
import android.util.Log;

import usb.hid.HidDeviceListener;
import usb.hid.UsbHidDevice;
import usb.hid.UsbHidReader;
import pos.util.HexUtil;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class UsbHidComm implements Transport {

    /**
     * Static, so all instances share it; read and write check it to decide whether a device is
     * selected.
     */
    public static UsbHidDevice hidDevice;
    public UsbHidReader reader;
    public boolean connected = false;
    public Context context = null;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * resid is not used; the result is the connected flag that the callback sets, or false at once
     * when no device is found and connected was false.
     */
    @Override
    public boolean connect(String resid) {
        if(isConnected()){
            return true;
        }
        UsbHidDevice usbHidDevice=null;
        hidDevice = null;
        try {
            // An exception here is printed and leaves no device, so connect returns without
            // opening anything.
            UsbHidDevice[] devices = UsbHidDevice.enumerate(context, 5552, 42240);
            if(devices.length!=0){
                usbHidDevice = devices[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hidDevice = usbHidDevice;
        if (hidDevice != null) {
            //connect
            final CountDownLatch latch = new CountDownLatch(1);
            UsbHidDevice device = hidDevice;
            Context openContext = context;
            // onData and onError are left empty, so incoming data is not handled through this
            // callback.
            device.listener = new ConnectCallback(this, latch) {
                @Override
                public void onOpen() {
                    connected = true;
                    latch.countDown();
                }

                @Override
                public void onOpenFailed(String message) {
                    connected = false;
                    latch.countDown();
                }

                @Override
                public void onData(byte[] data) {

                }

                @Override
                public void onError(String message) {

                }
            };
            Log.d("UsbHidDevice","open >>> 1");
            device.handler = new Handler(openContext.getMainLooper());
            Log.d("UsbHidDevice","open >>> 2");
            // Without permission, a request is made and its answer goes to
            // device.permissionReceiver. connect is only called here when permission is
            // already held.
            if (!device.usbManager.hasPermission(device.device)) {
                Log.d("UsbHidDevice","open >>> 3");
                PendingIntent permissionIntent = PendingIntent.getBroadcast(openContext, 0,
                        new Intent("com.android.example.USB_PERMISSION"), 0);
                IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                openContext.registerReceiver(device.permissionReceiver, filter);
                device.usbManager.requestPermission(device.device, permissionIntent);
            } else {
                Log.d("UsbHidDevice","open >>> 4");
                device.connect();
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * Only when reader is set does it stop reader, close the connection and drop hidDevice;
     * connected is cleared in every other path, and a NullPointerException is only printed.
     */
    @Override
    public void disconnect() {
        try {
            if(reader!= null){
                reader.running = false;
                reader = null;
                hidDevice.connection.close();
                hidDevice = null;
            }
            connected = false;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Takes up to maxLen queued bytes from reader.buffer without blocking and returns the count,
     * or 0 when no device is selected.
     */
    @Override
    public int read(byte[] data, int offset, int maxLen) {
        int i=0;
        if (UsbHidComm.hidDevice != null) {
            ConcurrentLinkedQueue<Byte> queue = reader.buffer;
            for (i = 0; i < maxLen && !queue.isEmpty(); i++) {
                synchronized (queue) {
                    data[i + offset] = queue.poll();
                }
            }
        }
        return i;
    }

    @Override
    public int available() {
        if (reader != null && reader.buffer != null) {
            return reader.buffer.size();
        }
        return 0;
    }

    @Override
    public void clear() {
        if (reader != null && reader.buffer != null) {
            reader.buffer.clear();
        }
    }

    /**
     * The packet count is len divided by 64, rounded up. For example, len 100 gives packetSize 2
     * and paddedLength 128, and packet i covers sendBuf[offset+64i] to sendBuf[offset+64i+63].
     */
    @Override
    public int write(byte[] sendBuf, int offset, int len) {
        int a = 0;
        if (UsbHidComm.hidDevice != null) {
            int packetSize;
            if(len % 64 == 0){
                packetSize=len / 64;
            }else{
                packetSize=len / 64 +1;
            }
            int paddedLength = packetSize*64;

            byte[] sendBuf2 = new byte[paddedLength];
            Arrays.fill(sendBuf2, (byte)0);
            System.arraycopy(sendBuf, 0, sendBuf2, 0, len);
            Log.d("CommUsbHid","CommUsbHid packetSize:"+packetSize);
            Log.d("CommUsbHid","CommUsbHid index:"+offset);
            Log.d("CommUsbHid","CommUsbHid len:"+len);
            for (int i = 0; i < packetSize; i++) {
                byte[] b;
                // copyOfRange pads the last packet with zeros
                b = Arrays.copyOfRange(sendBuf, a + offset, a + offset + 64);
                a+=64;
                UsbHidDevice device = UsbHidComm.hidDevice;
                Log.d("UsbHidDevice","write size:64");
                Log.d("UsbHidDevice","write data:" + HexUtil.bytesToHex(b));
                UsbEndpoint outEndpoint = device.outEndpoint;
                // A missing out endpoint skips that packet, but the loop goes on and the result
                // still becomes len.
                if (outEndpoint == null) {
                    Log.d("UsbHidDevice","mOutUsbEndpoint null");
                    continue;
                }
                // Each packet goes out as one 64-byte bulkTransfer with a 1000 ms timeout.
                device.connection.bulkTransfer(outEndpoint, b, 64, 1000);
            }
            // Reports len once every packet has been attempted; with no device selected, a stays
            // 0.
            a=len;
        }
        return a;
    }

    /**
     * Requires both a selected device and a successful open.
     */
    @Override
    public boolean isConnected() {
        return hidDevice !=null && this.connected;
    }

    @Override
    public void destroy() {

    }

    /**
     * The listener UsbHidDevice reports an open to: it marks comm connected or not and releases
     * the latch that connect waits on.
     */
    public abstract static class ConnectCallback implements HidDeviceListener {
        /**
         * The transport this callback belongs to, kept with the latch that its connect waits on.
         */
        public final UsbHidComm comm;
        public final CountDownLatch latch;

        public ConnectCallback(UsbHidComm comm, CountDownLatch latch) {
            this.comm = comm;
            this.latch = latch;
        }
    }
}
