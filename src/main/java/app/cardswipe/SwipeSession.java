package app.cardswipe;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import app.bluetooth.BlueManager;
import app.bluetooth.ConnectTask;
import app.connection.BlueConnection;
import app.protocol.BlueFrameUtils;
import app.util.ByteUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A session with a Bluetooth card reader: scan, connect, read a card, cancel, disconnect. Results
 * come back as messages to handler (a SwipeTaskHolder) and from there to listener.
 */
public class SwipeSession {
    public BlueManager blueManager;
    public boolean busy, swipeActive;
    public IDynamicPasswordListener listener;
    public Map<String, String> responseMap, resultMap;
    public CardType cardType;
    public String cardNumber, money;
    public Handler handler;
    public List<BluetoothDeviceInfo> devices = new ArrayList<>();
    public Context context;

    /**
     * Must be created on the main thread, where the messages are handled.
     */
    public SwipeSession(Context context, IDynamicPasswordListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        handler = new SwipeTaskHolder(this);
        blueManager = new BlueManager();
        blueManager.callback = new SwipeStateListener(this);
        blueManager.socketHelper = new BlueConnection();
        BlueManager.instance = blueManager;
        BlueManager.appContext = new WeakReference<>(this.context);
    }

    public void scan() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(blueManager.receiver, filter);
        blueManager.registered = true;
        blueManager.foundDevices.clear();
        blueManager.discovering = true;
        blueManager.adapter.startDiscovery();
    }

    public void connect(String address) {
        new Thread(new ConnectTask(blueManager, address, 10000)).start();
    }

    /**
     * Waits up to a minute for a card at the reader (command D1 20), then reads it for the amount.
     * The reader answers with the card's kind in tag 01 (1 magnetic, 2 chip, 3 contactless), status
     * "06" when the wait was cancelled; the answer goes to SwipeTaskHolder as message 1014.
     */
    public void readCard(String amount) {
        if (!swipeActive) {
            handler.sendEmptyMessage(1003);
            return;
        }
        money = amount;
        busy = true;
        new Thread(() -> {
            blueManager.advanceSequence();
            blueManager.lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\u00d1', '\u0020', blueManager.sequence, null, '\u0003');
            byte[] response = blueManager.sendAndReceive(blueManager.lastFrame, 60);
            HashMap<String, String> detected = new HashMap<>();
            if (response == null || response.length == 2) {
                detected.put("0000", response == null ? "0001" : "0002");
            } else if (response.length > 5 && response[4] == '0' && response[5] == '0') {
                detected.put("0000", "0000");
                detected.putAll(ByteUtils.tlvListToMap(ByteUtils.parseTlv(Arrays.copyOfRange(response, 6, response.length)), 1));
            } else {
                detected.put("0000", response.length > 5 && response[5] == '6' ? "0006" : "0001");
            }
            responseMap = detected;
            handler.sendEmptyMessage(1014);
        }).start();
    }

    /**
     * Cancels at the reader: a card wait is cancelled without waiting for an answer (1066), anything
     * else waits for the reader's acknowledgement (1065).
     */
    public void cancel() {
        handler.sendEmptyMessage(busy ? 1066 : 1065);
    }

    public void disconnect() {
        blueManager.stopDiscovery();
        blueManager.unregisterReceiver();
        if (blueManager.socketHelper.socket != null) {
            blueManager.socketHelper.socket.close();
        }
        swipeActive = false;
    }
}
