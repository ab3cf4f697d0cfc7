/*
 * Background reader that turns HID input into a byte queue: ReadLoop calls device.read(64) while
 * running is true and appends every byte of each returned array to buffer, which other threads
 * consume. running is volatile so clearing it from another thread stops the loop after the current
 * read.
 */
package usb.hid;

import android.util.Log;

import app.comm.transport.UsbHidComm;

import pos.util.HexUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbHidReader {
    public static final String TAG = "UsbHidReader";

    public UsbHidDevice device;
    public ConcurrentLinkedQueue<Byte> buffer;
    public volatile boolean running;
    public ReadLoop readLoop;

    public UsbHidReader() {
        this.device = UsbHidComm.hidDevice;
        this.buffer = new ConcurrentLinkedQueue();
        Log.d(TAG, "UsbHidThread Init");
        this.readLoop = new UsbHidReader.ReadLoop();
    }

    public class ReadLoop extends Thread {
        ReadLoop() {
        }

        public void run() {
            Log.d(TAG, "UsbHidThread run1");
            // Clearing at thread start drops bytes queued before this loop began.
            UsbHidReader.this.buffer.clear();

            while(UsbHidReader.this.running) {
                if (UsbHidReader.this.device != null) {
                    try {
                        // Because read returns the full 64-byte array, the zero padding after a
                        // short report is queued as well.
                        byte[] b = UsbHidReader.this.device.read(64);
                        if (b != null) {
                            Log.d(TAG, "hid recv:" + HexUtil.bytesToHex(b));
                            for(int i=0;i<b.length;i++){
                                UsbHidReader.this.buffer.add(b[i]);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
