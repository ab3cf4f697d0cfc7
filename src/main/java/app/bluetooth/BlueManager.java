/*
 * Drives a Bluetooth device link: it tracks discovery and the connected device, and sends framed
 * commands over a BlueConnection, waiting for and checking each reply. Each command method
 * advances the one-character sequence, builds a frame through BlueFrameUtils, stores it in
 * lastFrame and passes it to sendAndReceive. sendAndReceive polls the socket worker's shared
 * buffer until data or a timeout arrives, checks the length header and XOR checksum, and returns
 * only the data bytes. A two-byte ASCII "07" result signals a timeout and null signals any other
 * failure; callers turn these into status codes or a boolean. The callback, socketHelper and
 * appContext are set from outside and must be assigned before the methods that read them run.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import app.cardswipe.BluetoothDeviceInfo;
import app.cardswipe.SwipeStateListener;
import app.connection.BlueConnection;
import app.connection.BlueSocketWorker;
import app.protocol.BlueFrameUtils;
import app.text.StringHelper;
import app.util.ByteUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BlueManager {
    public static BlueManager instance;
    public SwipeStateListener callback;
    /**
     * Name substrings used by BluetoothReceiver to accept found devices; null accepts every device
     * whose name is not empty.
     */
    public List<String> filterNames = null;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    /**
     * Devices accepted during discovery, in the order found; BluetoothReceiver appends to it and
     * checks its addresses to skip repeats.
     */
    public List<BluetoothDeviceInfo> foundDevices = new ArrayList();
    public BluetoothDeviceInfo connectedDevice;
    public BluetoothAdapter adapter;
    /**
     * stopDiscovery cancels the adapter scan and reports the list as finished only while this is
     * true.
     */
    public boolean discovering = false;
    public BroadcastReceiver receiver;
    public BlueConnection socketHelper;
    /**
     * unregisterReceiver only unregisters the receiver while this is true.
     */
    public boolean registered;
    /**
     * Frame sequence number, changed only by advanceSequence before each command frame is built.
     */
    public char sequence;
    public byte[] lastFrame;
    /**
     * Held weakly; unregisterReceiver and ConnectTask read it, so it must still refer to a live
     * context when they run.
     */
    public static WeakReference<Context> appContext;

    /**
     * Binds a new BluetoothReceiver to this manager; socketHelper and callback are not set here.
     */
    public BlueManager() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        discovering = false;
        sequence = 0;
        lastFrame = null;
        receiver = new BluetoothReceiver(this);
    }

    /**
     * Sends one frame and blocks the calling thread until a reply or a timeout. Returns the
     * checked data bytes, the two bytes "07" on timeout, or null when not connected, on a null or
     * unsent frame, or on a short, truncated or checksum-failing reply.
     */
    public final byte[] sendAndReceive(byte[] sendBytes, int seconds) {
        // A zero or negative wait becomes 30 seconds; getESignatureData passes 0 to get this
        // default.
        if(seconds <= 0) {seconds = 30;}

        if(sendBytes != null) {
            ByteUtils.logBytes(sendBytes, (new StringBuilder()).append("sendBytes::"), "BlueManager");
        } else {
            Log.e("BlueManager", "sendBytes is null...");
        }
        BlueConnection connection = socketHelper;
        BlueSocketWorker sender = connection.socket;
        // Refreshes the connection's flag from the socket worker before deciding whether to send.
        connection.connected = sender.connected;
        byte[] responseFrame = null;
        if(connection.connected && sendBytes != null) {
            int sentLength = sender.send(sendBytes, seconds);
            Log.d("ConnectDevice", "l::" + sentLength);
            BlueSocketWorker worker = connection.socket;
            if(worker.connected) {
                Log.d("BlueSocket", "mbReceiveThread::" + worker.receiveThreadRunning);
                // The receive thread is started only when it is not already running; the 50 ms
                // pause comes before polling begins.
                if(!worker.receiveThreadRunning) {
                    if(BlueSocketWorker.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        worker.receiveThread.start();
                    }
                    SystemClock.sleep(50L);
                }
                Log.d("BlueSocket", "outTime* 1000::" + worker.outTime * 1000);
                // wait until data arrives or the timeout has passed
                while(worker.bufDataSize <= 0) {
                    SystemClock.sleep(500L);
                    long currentTimeMillis = System.currentTimeMillis();
                    Log.d("BlueSocket", "curTime::" + currentTimeMillis);
                    // Example: with outTime 30, polling stops once more than 30000 ms have passed
                    // since worker.sendTime. The check runs every 500 ms, so the real wait can run
                    // up to about half a second longer.
                    if(currentTimeMillis - worker.sendTime <= worker.outTime * 1000) {
                        continue;
                    }
                    Log.d("BlueSocket", "超时(curTime - sendTime)>outTime * 1000::"
                            + (currentTimeMillis - worker.sendTime) + ">" + worker.outTime * 1000);
                    Log.d("BlueSocket", "curTime::" + currentTimeMillis);
                    Log.d("BlueSocket", "sendTime.in.while::" + worker.sendTime);
                    worker.timeOut = true;
                    break;
                }
                Log.d("BlueSocket", "isTimeOut::" + worker.timeOut);
                if(worker.timeOut) {
                    // "07" marks a timeout
                    responseFrame = new byte[]{48, 55};
                } else {
                    while(worker.connected) {
                        if(worker.bufDataSize > 0) {
                            Log.d("BlueSocket", "miBufDataSite::" + worker.bufDataSize);
                            worker.notifyState((byte) 1);
                            // Copies exactly bufDataSize bytes, then resets the worker's positions
                            // and puts in a fresh 3072-byte buffer, so the next reply starts from
                            // an empty buffer.
                            responseFrame = new byte[worker.bufDataSize];
                            for(int n = 0; n < worker.bufDataSize; n++) {
                                responseFrame[n] = worker.buffer[n];
                            }
                            worker.bufDataSize = 0;
                            worker.readPos = 0;
                            worker.writePos = 0;
                            BlueSocketWorker.bufferSize = 3072;
                            worker.buffer = new byte[3072];
                            worker.dataPending = false;
                            Log.d("BlueSocket", "set outTime = 0");
                            worker.outTime = 0;
                            break;
                        }
                        SystemClock.sleep(100L);
                    }
                }
            }
            // The raw reply is kept on the connection before any checking. A send that reports
            // zero or fewer bytes makes this call return null even if data arrived.
            connection.lastResponse = responseFrame;
            if(sentLength <= 0 || responseFrame == null) {
                responseFrame = null;
            }
        }
        if(responseFrame == null)
            return null;
        if(responseFrame.length == 2 && responseFrame[0] == 48 && responseFrame[1] == 55)
            return responseFrame;

        ByteUtils.logBytes(responseFrame, (new StringBuilder()).append("revBytes::"), "BlueManager");
        // Four bytes are the least needed to read the length header at offsets 2 and 3.
        if(responseFrame.length < 4) {
            Log.d("BlueManager", "frame too short::" + responseFrame.length);
            return null;
        }
        byte highByte = responseFrame[2];
        byte lowByte = responseFrame[3];

        char lenHigh = (char) (highByte & 0xff);
        char lenLow = (char) (lowByte & 0xff);
        StringBuilder builder = new StringBuilder();
        builder.append("lenH::").append((int) lenHigh).append(">>>lenL::").append((int) lenLow);
        Log.d("BlueManager", builder.toString());

        // Big-endian length: lenHigh 0x01 and lenLow 0x2C give 256 + 44 = 300.
        int dataLen = lenLow + (lenHigh << 8);

        Log.d("BlueManager", "dataLen::" + dataLen);

        // The frame must hold two leading bytes, two length bytes, dataLen data bytes and two
        // trailing bytes; for dataLen 10 that means at least 16 bytes.
        if(dataLen + 6 > responseFrame.length) {
            Log.d("BlueManager", "dataLen exceeds frame length::" + responseFrame.length);
            return null;
        }

        // The checksum input starts at the length header and spans dataLen + 4 bytes: the length,
        // the data and the two bytes after it. For dataLen 10 that is offsets 2 to 15.
        byte[] lrcFrame = new byte[dataLen + 4];
        System.arraycopy(responseFrame, 2, lrcFrame, 0, dataLen + 4);
        byte[] decoded = ByteUtils.decodeFrame(lrcFrame);

        // ISO-8859-1 maps each byte to one char of the same value 0–255, so the XOR below works on
        // the byte values.
        String strData = new String(decoded, java.nio.charset.StandardCharsets.ISO_8859_1);
        int strLen = strData.length();
        boolean lrcValid;
        // Fewer than three characters is treated as invalid.
        if(strLen < 3)
        {
            lrcValid = false;
        } else
        {
            // the last character is an XOR checksum over the characters before it
            String data1 = strData.substring(0, strLen - 1);
            String data2 = strData.substring(strLen - 1, strLen);
            char[] chars = data1.toCharArray();
            char orValue = '\0';
            // Example: characters 0x02, 0x31 and 0x33 XOR to 0x00, so a final character 0x00
            // passes.
            for(int m = 0; m < strLen - 1; m++)
                orValue ^= chars[m];

            if(data2.charAt(0) == orValue) {
                lrcValid = true;
            } else
            {
                lrcValid = false;
            }
        }
        byte[] verifiedData = null;
        if(!lrcValid)
        {
            Log.d("BlueManager", "LRC 校验失败...");
        } else
        {
            // Only the data bytes, offsets 4 to dataLen + 3 of the raw frame, are returned; the
            // length header and trailing bytes are dropped.
            verifiedData = new byte[dataLen];
            System.arraycopy(responseFrame, 4, verifiedData, 0, dataLen);
        }
        ByteUtils.logBytes(verifiedData, (new StringBuilder()).append("verifyReVXXX return::"), "BlueManager");
        return verifiedData;
    }

    /**
     * Checks data returned by sendAndReceive. Bytes 1 and 2 must echo the command id given as cmd1
     * and cmd2, and bytes 4 and 5 must be ASCII "00"; bytes 0 and 3 are not examined. Null, the
     * two-byte timeout marker and anything under six bytes fail.
     */
    public static boolean isSuccessResponse(byte[] response, char cmd1, char cmd2) {
        if(response == null || response.length < 6) {return false;}
        char id1 = (char) (response[1] & 0xff);
        char id2 = (char) (response[2] & 0xff);

        Log.d("BlueManager", "id::" + ByteUtils.toHex(new byte[]{response[1], response[2]}));

        if(id1 != cmd1 || id2 != cmd2) {
            return false;
        }
        int statusHigh = response[4] & 0xff;
        int statusLow = response[5] & 0xff;

        Log.d("BlueManager", "id::" + ByteUtils.toHex(new byte[]{response[4], response[5]}));

        if(statusHigh != 48 || statusLow != 48) {
            return false;
        }
        return true;
    }
    
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Does nothing unless discovering is set. Otherwise it clears the flag, cancels the scan and
     * reports 0 to onAddressList, as BluetoothReceiver does when discovery finishes.
     */
    public final void stopDiscovery() {
        Log.d("BlueManager", "stopDiscovery...");
        if(discovering) {
            discovering = false;
            adapter.cancelDiscovery();
            callback.onAddressList(0);
        }
    }
    
    public final void unregisterReceiver() {
        Log.d("BlueManager", "unRegistReceive...isRegist::" + registered);
        if(registered) {
            appContext.get().unregisterReceiver(receiver);
        }
        // Cleared even when nothing was unregistered, so a second call does nothing.
        registered = false;
    }

    /**
     * Builds tag, one length byte and value as hex text. The length is the byte count, half the
     * hex digit count, passed as a char through ByteUtils.toBytes and toHex; for "012C" it is 2.
     */
    public static String encodeTlv(String tag, String hexValue) {
        return (new StringBuilder()).append(tag)
                .append(ByteUtils.toHex(ByteUtils.toBytes(String.valueOf((char) (hexValue.length() / 2)))))
                .append(hexValue).toString();
    }

    /**
     * Chooses the length form by hex digit count. Up to 254 digits uses one length byte, and 256
     * to 510 digits puts "81" before one length byte. Every other count, including 255 and
     * anything over 510, uses "82" followed by the byte count as a high byte then a low byte.
     * Example: 600 digits give 300 bytes, written as 0x01 0x2C.
     */
    public static String encodeLongTlv(String tag, String hexValue) {
        int length = hexValue.length();
        if(length <= 254)
            return (new StringBuilder()).append(tag)
                    .append(ByteUtils.toHex(ByteUtils.toBytes(String.valueOf((char) (length / 2)))))
                    .append(hexValue).toString();
        if(256 <= length && length <= 510)
            return StringHelper.concat(tag, "81")
                    .append(ByteUtils.toHex(ByteUtils.toBytes(String.valueOf((char) (length / 2)))))
                    .append(hexValue).toString();
        int half = length / 2;
        return StringHelper.concat(tag, "82")
                .append(ByteUtils.toHex(ByteUtils.toBytes(String.valueOf((char) (half >> 8)))))
                .append(ByteUtils.toHex(ByteUtils.toBytes(String.valueOf((char) (half & 0xff)))))
                .append(hexValue).toString();
    }

    /**
     * Asks for a block at the given offset and length and returns a map whose "0000" entry is a
     * result code. That code is "0000" on status "00", "0002" on timeout or status "07", "0006" on
     * status "08", and "0001" on no reply or any other status. On success the bytes after offset 6
     * are parsed as TLV and added to the map; a null parse or map leaves only the result code.
     */
    public final Map<String, String> getESignatureData(int offset, int length)
    {
        Map<String, String> eSignatureData = ByteUtils.logAndNewMap("BlueManager", "getESignatureData...");
        advanceSequence();
        byte[] offsetBytes = new byte[2];
        byte[] lengthBytes = new byte[2];
        // Each value is sent as two bytes, high first. For example, 300 becomes 0x01 0x2C.
        offsetBytes[0] = (byte) (offset >> 8);
        offsetBytes[1] = (byte) offset;
        lengthBytes[0] = (byte) (length >> 8);
        lengthBytes[1] = (byte) length;
        String offsetHex = ByteUtils.toHex(offsetBytes);
        String lengthHex = ByteUtils.toHex(lengthBytes);
        // The payload is tag 01 holding the offset and tag 02 holding the length, each two bytes,
        // so both use the single-byte length form.
        byte[] payload = ByteUtils.hexToBytes(encodeLongTlv("01", offsetHex) + encodeLongTlv("02", lengthHex));
        lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\225', '\002', sequence, payload, '\003');
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("sendMsg::");
        ByteUtils.logBytes(lastFrame, stringbuilder, "BlueManager");
        byte[] response = sendAndReceive(lastFrame, 0);
        stringbuilder = new StringBuilder();
        stringbuilder.append("receiveRes::");
        ByteUtils.logBytes(response, stringbuilder, "BlueManager");
        if(response == null)
        {
            eSignatureData.put("0000", "0001");
            return eSignatureData;
        }
        // "07" marks a timeout
        if(response.length == 2 && response[0] == 48 && response[1] == 55)
        {
            eSignatureData.put("0000", "0002");
            return eSignatureData;
        }
        if(response.length > 5)
        {
            byte statusHigh = response[4];
            byte statusLow = response[5];
            if(statusHigh == 48 && statusLow == 48)
            {
                eSignatureData.put("0000", "0000");
                byte[] revByte = new byte[response.length - 6];
                System.arraycopy(response, 6, revByte, 0, revByte.length);

                ArrayList<TlvItem> tlvList = ByteUtils.parseTlv(revByte);
                if(tlvList == null) {
                    return eSignatureData;
                }

                Map<String, String> tlvMap = ByteUtils.tlvListToMap(tlvList, 2);
                if(tlvMap == null) {
                    return eSignatureData;
                }

                eSignatureData.putAll(tlvMap);
                return eSignatureData;
            }
            if(statusHigh == 48 && statusLow == 55) {
                eSignatureData.put("0000", "0002");
                return eSignatureData;
            }
            if(statusHigh == 48 && statusLow == 56) {
                eSignatureData.put("0000", "0006");
                return eSignatureData;
            }
            eSignatureData.put("0000", "0001");
            return eSignatureData;
        }
        eSignatureData.put("0000", "0001");
        return eSignatureData;
    }

    /**
     * Sends a one-byte 0x00 payload and waits at most 10 seconds. Returns true only when the reply
     * echoes the same command id with status "00"; a timeout or missing reply gives false.
     */
    public final boolean cancelTransaction() {
        Log.d("BlueManager", "cancleTrans()");
        advanceSequence();
        byte[] sendBytes = ByteUtils.hexToBytes("00");
        lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\035', '\b', sequence, sendBytes, '\003');
        byte[] revBytes = sendAndReceive(lastFrame, 10);
        ByteUtils.logBytes(revBytes, (new StringBuilder()).append("receiveRes::"), "BlueManager");
        return isSuccessResponse(revBytes, '\035', '\b');
    }

    /**
     * Wraps from 254 or 255 back to 1, so it stays within one byte; otherwise the sequence steps
     * by 2.
     */
    public final void advanceSequence() {
        // Starting from 0 the values run 2, 4 … 254, then 1, 3 … 255, then 1 again, so after the
        // first wrap only odd values appear.
        if(sequence >= 254)
            sequence = 1;
        else
            sequence += 2;
    }
}
