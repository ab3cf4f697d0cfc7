/*
 * Carries bytes over a Bluetooth socket. connect parses a key-value resource string, turns its mac
 * value into an address (as given, from bonded devices, or by running discovery and waiting for
 * the receiver to report the name), opens a socket and starts a ReadThread that copies incoming
 * bytes into a concurrent queue. read, available and clear work on that queue, while write goes
 * straight to the socket. The receiver, registered on the main looper by init, sets disconnected
 * and tells PosController.listener when the connected device drops or is seen again. connected
 * gates the read loop, and lastDisconnectTime throttles reconnects.
 */
package app.comm.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import app.comm.MessageComm;
import pos.common.KeyValueParser;
import pos.common.PosController;
import pos.common.PosController.DeviceListener;
import pos.common.PosController.ListenerAdapter;
import pos.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothComm implements Transport
{
    /**
     * Gates the ReadThread loop from another thread, hence volatile; ReadThread.stop clears it,
     * and connect sets it again only after stopping any old reader and just before starting the
     * new thread.
     */
    public volatile boolean connected;

    public Context context;
    public BluetoothEventReceiver receiver;

    public BluetoothSocket socket = null;
    public BluetoothDevice remoteDevice = null;
    /**
     * True until a socket opens. It is set back to true by the ACL disconnect broadcast for
     * remoteDevice or by an IOException in the read loop, and isConnected checks it along with
     * socket.
     */
    public boolean disconnected=true;
    public ReadThread readThread = null;

    /**
     * Filled by the receiver on ACTION_FOUND and keyed by device name. resolveMac polls it while
     * discovery runs, on another thread, so every access is synchronized.
     */
    public Map<String,String> macByName = Collections.synchronizedMap(new HashMap<>());
    /**
     * Time of the last socket close or failed connect, in milliseconds; zero means none yet, so
     * the first connect never waits.
     */
    public long lastDisconnectTime = 0;

    /**
     * Posts registration to the main looper, so it may complete after init returns; unregister
     * runs first so a repeated init leaves a single receiver registered.
     */
    @Override
    public void init(Context context) {
        Log.w("CommBlue","init CommBluetooth ");
        this.context = context;
        //注冊蓝牙事件
        try {
            Log.w("CommBlue","init CommBluetooth"+this.context.toString());
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    unregister();
                    try {
                        Log.w("CommBlue","registerReceiver: ");
                        receiver = new BluetoothEventReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        filter.addAction(BluetoothDevice.ACTION_FOUND);
                        BluetoothComm.this.context.registerReceiver(receiver, filter);
                    } catch (Exception e) {
                        Log.w("CommBlue",e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.w("CommBlue","init: " + e.getMessage());
        }
    }

    /**
     * Returns true only when BluetoothConnector.connect yields a socket; any earlier socket is
     * closed first through disconnect. Name lookup in resolveMac depends on the receiver that init
     * registers.
     */
    @Override
    public boolean connect(String resid) {
        Log.d("CommBlue","connect:"+resid);
        //calculate the time difference between two connection
        long elapsed = System.currentTimeMillis() - lastDisconnectTime;
        if((elapsed < 2000)&&(elapsed>0)) {
            try {
                Thread.sleep( 2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        disconnect();
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // enable only requests that the radio turn on and returns before it is on.
        if (!mBtAdapter.isEnabled()) {
            mBtAdapter.enable();
        }

        // Discovery is stopped before resolving and again after resolveMac, which may have started
        // it, because a running discovery slows connection setup.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // The mac entry holds either an address or a device name; if it is missing, toString below
        // throws inside the try and connect returns false.
        HashMap<String, String> params = (HashMap<String, String>) KeyValueParser.parse(resid);
        remoteDevice = null;
        boolean conninit =false;
        try {
            String macAddr =resolveMac(params.get("mac").toString());
            if (macAddr==null){
                return false;
            }
            // getRemoteDevice rejects a malformed address with an exception, which the catch turns
            // into false.
            remoteDevice = mBtAdapter.getRemoteDevice(macAddr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        mBtAdapter.cancelDiscovery();
        try {
            Log.d("CommBlue","connectBluetoothDevice");
            socket = BluetoothConnector.connect(remoteDevice);
        } catch (Exception e) {
            Log.d("CommBlue","connectBluetoothDevice exception");
            e.printStackTrace();
            socket = null;
        }
        // Any leftover reader is stopped before connected is set, because stop clears connected;
        // setting it before start matters because run exits at once if it sees false.
        if (socket != null) {
            Log.d("CommBlue","socket !=null");
            disconnected = false;
            if(readThread!=null)
            {
                readThread.stop();
                readThread = null;
            }
            readThread = new ReadThread(socket);
            conninit = true;
            this.connected = true;
            readThread.thread.start();
            Log.d("CommBlue","ConnectedThread true");
        }
        else {
            // A failed attempt also counts as a disconnect for the two-second throttle.
            lastDisconnectTime=System.currentTimeMillis();
        }
        return conninit;
    }

    /**
     * Does nothing without a socket. Closing the streams and socket first makes a read blocked in
     * ReadThread.run throw IOException, so the loop ends and the wait in stop for state 1 can
     * finish; only then is readThread stopped and dropped.
     */
    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                InputStream tmpIn = socket.getInputStream();
                OutputStream tmpOut = socket.getOutputStream();

                if (tmpIn != null) {
                    tmpIn.close();
                    Log.w("CommBlue","[disconnectSocket] Close the input stream");
                }
                if (tmpOut != null) {
                    tmpOut.close();
                    Log.w("CommBlue","[disconnectSocket] Close the output stream");
                }

                //close the bluetooth socket
                if (socket != null) {
                    socket.close();
                    Log.w("CommBlue","[disconnectSocket] Close bluetooth socket " +
                            socket.toString() +
                            " ; device name is " +
                            socket.getRemoteDevice().getName());
                }
                socket = null;

                if (readThread != null) {
                    readThread.stop();
                    readThread = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Recorded even when closing threw, so the next connect still throttles.
            lastDisconnectTime=System.currentTimeMillis();
        }
    }

    /**
     * Writes synchronously to the socket's output stream and returns len on success or 0 on
     * IOException, never a partial count.
     */
    @Override
    public int write(byte[] data, int offset, int len) {
        Log.w("CommBlue","send data len="+len);
        try {
            OutputStream outStream = socket.getOutputStream();
            outStream.write(data, offset, len);
            return len;
        } catch (IOException e) {
            Log.w("CommBlue",e.getMessage());
            return 0;
        }
    }

    /**
     * Drains bytes the ReadThread queued without blocking. With 10 bytes queued and maxLen 4, it
     * fills data[offset] to data[offset+3], returns 4 and leaves 6; an empty queue gives 0. Needs
     * a readThread from a connect that got a socket.
     */
    @Override
    public int read(byte[] data, int offset, int maxLen) {
        int i = 0;
        ConcurrentLinkedQueue<Byte> queue = readThread.buffer;
        for (i = 0; i < maxLen && !queue.isEmpty(); ++i) {
            data[i + offset] = queue.poll();
        }
        return i;
    }

    /**
     * Counts queued bytes not yet read; ConcurrentLinkedQueue.size walks the whole queue.
     */
    @Override
    public int available() {
        ConcurrentLinkedQueue<Byte> queue = readThread.buffer;
        return queue.size();
    }

    /**
     * Drops unread bytes; without a reader it does nothing, and any exception is ignored.
     */
    @Override
    public void clear() {
        try{
            if(readThread!=null)
            {
                readThread.buffer.clear();
            }
        }catch (Exception ex)
        {}
    }

    /**
     * Unregisters on the same main looper that init registers on, so posted tasks run in the order
     * they were posted.
     */
    @Override
    public void destroy() {
        if (this.context != null) {
            try {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        unregister();
                    }
                });
            } catch (Exception e) {
                Log.w("CommBlue","destory: " + e.getMessage());
            }
        }
    }

    /**
     * True from a successful connect until disconnect nulls the socket or a broadcast or read
     * error sets disconnected.
     */
    @Override
    public boolean isConnected() {
        return socket!=null && !disconnected;
    }

    /**
     * Setting receiver to null makes a second call skip unregisterReceiver; a failure here is only
     * logged.
     */
    public void unregister() {
        Log.w("CommBlue","unregisterReceiver: ");
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w("CommBlue",e.getMessage());
            }
        }
        receiver=null;
    }

    /**
     * Runs on the main thread. It keeps macByName current for resolveMac and reports plug-in and
     * plug-out of remoteDevice to PosController.listener; events for other devices only update the
     * map, and any exception is swallowed.
     */
    public class BluetoothEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                //接收远端设备事件
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    Log.v("CommBlue","### BT BluetoothDevice.ACTION_FOUND ##");
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        Log.v("CommBlue","Name : "+device.getName()+" Address: "+device.getAddress());
                        //存貯设备名和MAC的对应关系
                        macByName.put(device.getName(),device.getAddress());
                        // Without a remoteDevice the empty string never equals a real address, so
                        // no callback fires; the disconnect branch below uses the same rule.
                        String deviceAdd= BluetoothComm.this.remoteDevice !=null?BluetoothComm.this.remoteDevice.getAddress():"";
                        if (device.getAddress().equals(deviceAdd)) {
                            DeviceListener listener = (ListenerAdapter) PosController.listener;
                            listener.onDevicePlugin(device.getAddress());
                        }
                    }
                }
                //接收远端断开事件，连接正常断开
                else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    String deviceAdd= BluetoothComm.this.remoteDevice !=null?BluetoothComm.this.remoteDevice.getAddress():"";
                    if (device.getAddress().equals(deviceAdd)) {
                        // Only a drop of the device this instance connected to sets disconnected;
                        // the socket is left for disconnect to close.
                        disconnected = true;
                        DeviceListener listener = (ListenerAdapter) PosController.listener;
                        listener.onDevicePlugout(device.getAddress());
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    /*
     * 綁定时候如果使用蓝牙名称，尝试转换成MAC地址
     * */
    public String resolveMac(String mac)
    {
        // A string counts as an address when it has 17 characters with colons at indices 2, 5, 8
        // and 11, as in 00:11:22:33:44:55; anything else is looked up as a device name.
        boolean isValid = (mac.length() == 17
                && mac.charAt(2) == ':'
                && mac.charAt(5) == ':'
                && mac.charAt(8) == ':'
                && mac.charAt(11) == ':');
        String result = null;
        //判断地址格式
        if (isValid) {
            result = mac;
        }else
        {
            //不符合mac格式,转换成MAC
            Log.d("CommBlue","bluenametoblueMac");
            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (!bta.isEnabled()) {
                bta.enable();
            }
            // Bonded devices are matched first by exact name, so discovery runs only for devices
            // that are not paired.
            Set<BluetoothDevice> pairedDevices = bta
                    .getBondedDevices();
            for (BluetoothDevice dev : pairedDevices) {
                //寻找蓝牙设备名匹配的MAC
                if (mac.equals(dev.getName())) {
                    result =  dev.getAddress();
                    return result;
                }
            }
            //未在已绑定蓝牙列表中找到，进行搜索
            bta.startDiscovery();
            macByName.clear();
            int counter = 100;
            boolean found = false;
            while (counter > 0 && !MessageComm.cancelled) {
                try {
                    if (macByName.containsKey(mac)) {
                        bta.cancelDiscovery();
                        result = macByName.get(mac);
                        found = true;
                        break;
                    }
                } catch (Exception emm) {
                    emm.printStackTrace();
                }
                counter--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!found) {
                bta.cancelDiscovery();
                Log.v("CommBlue","blueName to blueMac "+mac);
            }
            if (result == null){
                Log.w("CommBlue","bluename not found "+mac);
            }
        }
        return result;
    }
    /**
     * Owns the reading side of one socket: its thread copies each chunk it reads into buffer for
     * BluetoothComm.read, loops while the outer connected flag is true, and sets state to 1 on
     * exit so stop can wait for it.
     */
    public class ReadThread implements Runnable {
        //输入流
        public InputStream inputStream;
        //缓存
        public ConcurrentLinkedQueue<Byte> buffer;

        // 1 once the read loop has ended
        public volatile int state = 0 ;

        public Thread thread = null;

        // 构建蓝牙传输Thread
        public ReadThread(BluetoothSocket socket) {
            this.state = 0;
            this.thread = null;
            this.buffer = new ConcurrentLinkedQueue<>();

            // The thread is only created here; connect starts it, and it is named after the remote
            // device.
            this.thread = new Thread(this, socket.getRemoteDevice().toString());
            InputStream tmpIn = null;
            // Get the BluetoothSocket input stream
            try {
                tmpIn = socket.getInputStream();

                Log.i("CommBlue","[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
            } catch (IOException e) {
                Log.e("CommBlue","[ConnectedThread] temp sockets not created", e);
            }
            inputStream = tmpIn;
        }

        /**
         * Clears the outer connected flag, then waits for run to set state 1, checking up to 100
         * times with HexUtil.sleep(100) between checks; it returns after that even if the thread
         * is still in read.
         */
        public void stop() {
            connected = false;
            int counter = 100;
            while (state!=1 && counter>0)
            {
                HexUtil.sleep(100);
                Log.w("CommBlue","ConnectedThread stop wait status "+this.state);
                counter--;
            }
        }

        /**
         * read blocks until data arrives or fails, and each positive count is queued byte by byte
         * in arrival order. An IOException, as when the socket is closed, sets disconnected and
         * ends the loop.
         */
        @Override
        public void run() {
            Log.d("CommBlue","BEGIN ConnectedThread" + this);
            int bytes;
            byte[] buffer = new byte[4096];
            state=0;
            this.buffer.clear();
            // Keep listening to the InputStream while connected
            while (connected){

                try {

                        {

                            Log.i("CommBlue","read start");

                            Log.i("CommBlue","mmInStream.read queueData.size(): " + this.buffer.size());
                            bytes = inputStream.read(buffer, 0, 4096);
                            Log.i("CommBlue","[ConnectedThread] mmInStream.read: " + bytes);
                            if (bytes > 0) {
                                for(int i=0;i<bytes;i++){
                                    this.buffer.add(buffer[i]);
                                }
                                Log.i("CommBlue", "[ConnectedThread] queueData.add bytes: " + bytes);
                            }
                            Log.i("CommBlue","[ConnectedThread] read bytes: " + bytes);
                        }

                } catch (IOException e) {
                    Log.w("CommBlue","[ConnectedThread] connection lost", e);
                    Log.w("CommBlue","[ConnectedThread] disconnect the socket");
                    disconnected = true;
                    break;
                }
            }
            // Reached on every exit from the loop; this is the value stop waits for.
            state=1;
        }

    }
}
