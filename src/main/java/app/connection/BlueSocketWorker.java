package app.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

import app.comm.transport.BluetoothConnector;

/**
 * An RFCOMM socket to a card reader. The receive thread reads whole frames ('A' 'F', a two-byte
 * length, the payload, ETX, LRC) and puts each in buffer, with bufDataSize set, once the previous
 * frame has been taken.
 */
public class BlueSocketWorker {
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static int bufferSize = 3072;
    public final BluetoothDevice device;
    public BluetoothSocket bluetoothSocket;
    public boolean connected, receiveThreadRunning, dataPending, timeOut;
    public volatile int bufDataSize;
    public byte[] buffer = new byte[bufferSize];
    public int readPos, writePos;
    public long sendTime;
    public int outTime;
    public Thread receiveThread = new Thread(this::receive);

    public BlueSocketWorker(BluetoothDevice device) {
        this.device = device;
    }

    public void open() {
        try {
            bluetoothSocket = BluetoothConnector.connect(device);
            connected = true;
            receiveThreadRunning = true;
            receiveThread.start();
        } catch (IOException e) {
            Log.w("BlueSocket", "connect failed: " + e);
        }
    }

    public void close() {
        connected = false;
        try {
            bluetoothSocket.close();
        } catch (Exception e) {
            Log.w("BlueSocket", "close: " + e);
        }
    }

    /**
     * Sends one frame and starts the reply timeout of the given seconds. Returns the bytes sent.
     */
    public int send(byte[] frame, int seconds) {
        sendTime = System.currentTimeMillis();
        outTime = seconds;
        timeOut = false;
        try {
            bluetoothSocket.getOutputStream().write(frame);
            return frame.length;
        } catch (IOException e) {
            connected = false;
            return 0;
        }
    }

    /**
     * State 1: the frame in buffer has been taken.
     */
    public void notifyState(byte state) {
        dataPending = state != 1;
    }

    void receive() {
        receiveThreadRunning = true;
        try {
            DataInputStream in = new DataInputStream(bluetoothSocket.getInputStream());
            while (connected) {
                if (in.readByte() != 'A' || in.readByte() != 'F') {
                    continue;
                }
                int high = in.readUnsignedByte(), low = in.readUnsignedByte();
                byte[] frame = new byte[(high << 8 | low) + 6];
                frame[0] = 'A';
                frame[1] = 'F';
                frame[2] = (byte) high;
                frame[3] = (byte) low;
                in.readFully(frame, 4, frame.length - 4);
                while (bufDataSize > 0) {
                    Thread.sleep(10);
                }
                System.arraycopy(frame, 0, buffer, 0, frame.length);
                writePos = frame.length;
                dataPending = true;
                bufDataSize = frame.length;
            }
        } catch (Exception e) {
            Log.w("BlueSocket", "receive ended: " + e);
            connected = false;
        }
        receiveThreadRunning = false;
        receiveThread = new Thread(this::receive);
    }
}
