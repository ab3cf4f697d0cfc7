/*
 * Runs a framed request/reply exchange with a device over whichever transport is held in
 * currentTransport. sendRequestWithTimeout builds a frame of "MF", a BCD length, '/', a two-byte
 * command, a sequence byte, the body, a 0x02 marker and an XOR checksum, writes it and blocks in
 * receiveMessage. A background reader running recvRunnable resyncs on "MF" and collects whole
 * frames. It queues those whose sequence byte is one past the shared RequestBuilder.sequence on
 * messageQueue and passes the rest to dispatchControl. The cancelled and stopRequested flags let
 * other threads end a wait or the reader loop.
 */
package app.comm;

import android.content.Context;
import android.util.Log;

import app.comm.transport.AudioTransport;
import app.comm.transport.BleTransport;
import app.comm.transport.BluetoothComm;
import app.comm.transport.Transport;
import app.comm.transport.UsbHidComm;

import pos.common.ChannelType;
import pos.common.ErrorCode;
import pos.common.PosController;
import pos.core.RecvHeader;
import pos.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Frames requests, sends them over the current transport and collects the replies.
 */
public class MessageComm {

    public MessageComm() {
    }

    /**
     * Codes are negative so they never collide with a received length in CommResult.resultCode.
     */
    public enum CommError {
        CONNECTERROR(-1),
        SENDERROR(-2),
        RECVTIMEOUTERROR(-3),
        USERCANCELERROR(-4),
        DISCONNECTERROR(-5),
        OTHERERROR(-7);

        private int merr = -7;

        CommError(int err) {
            merr = err;
        }

        public int toInt() {
            return merr;
        }
    }

    public static Transport bluetoothTransport = new BluetoothComm();
    public static Transport audioTransport = new AudioTransport();
    public static Transport bleTransport = new BleTransport();
    public static Transport hidTransport = new UsbHidComm();
    /**
     * The reader, the sender and getTransportType all use only this transport; it starts as the
     * Bluetooth one.
     */
    public static Transport currentTransport = bluetoothTransport;
    public static boolean initialized = false;
    public static Context context = null;
    public static Thread recvThread = null;
    /**
     * Set by destroy to end the reader loop; it is checked once per loop pass.
     */
    public static volatile boolean stopRequested = false;

    public static Runnable recvRunnable = new Runnable() {
        @Override
        public void run() {
            // Frames longer than this buffer are rejected as soon as their length is known.
            byte[] recvData = new byte[4096];

            // index counts the bytes of the current frame held in recvData, with 0 meaning the
            // reader is still hunting for "MF"; datalen is the frame's total size once its length
            // bytes are read.
            int index = 0;
            int datalen = 0;

            Log.w("MessageComm", "recv runnable ");

            while (!stopRequested) {
                if (!currentTransport.isConnected()) {
                    HexUtil.sleep(10L);
                    continue;
                }
                try {
                    if (currentTransport.available() > 0) {
                        Log.w("MessageComm", "ReceiveData: available=" + currentTransport.available());
                        // Sync reads one byte at a time. A byte other than 'M' is dropped, and
                        // after an 'M' the next byte is consumed too, so a non-'F' there drops
                        // both and the hunt restarts.
                        if (index == 0) {
                            if (1 == currentTransport.read(recvData, 0, 1)) {
                                if (recvData[0] == 'M') {
                                    if (1 == currentTransport.read(recvData, 1, 1)) {
                                        if (recvData[1] == 'F') {
                                            datalen = 0;
                                            index = 2;
                                        }
                                    }
                                }
                            }
                        }
                        // Length bytes may arrive over several reads; each pass asks only for what
                        // is still missing.
                        if (index >= 2 && index < 4) {
                            index += currentTransport.read(recvData, index, 4 - index);
                            if (index == 4) {
                                // Each length byte is BCD, read as two hex digits parsed as
                                // decimal, and together they count the bytes from '/' to the end
                                // of the body. Six more cover "MF", the two length bytes, the 0x02
                                // marker and the checksum, so 0x00 0x34 gives 34 and a 40-byte
                                // frame.
                                datalen = 6 + Integer.parseInt(String.format("%02X", recvData[2] & 0xFF)) * 100 + Integer.parseInt(String.format("%02X", recvData[3] & 0xFF));
                                if (datalen > recvData.length) {
                                    Log.e("MessageComm", "frame length out of range: " + datalen);
                                    index = 0;
                                    datalen = 0;
                                }
                            }
                        }
                        if (index >= 4) {
                            // Reads at most up to datalen, so bytes of the next frame stay in the
                            // transport.
                            index += currentTransport.read(recvData, index, datalen - index);
                            if (index == datalen) {
                                boolean notCtrlMsg = false;
                                int seq = RequestBuilder.sequence;
                                // A reply carries the sequence byte one past the request's, with
                                // 127 wrapping to 0. Before any request the sequence is -1, so
                                // frames numbered 0 match. Every other frame is handled as an
                                // unsolicited control message.
                                if (seq + 1 == recvData[7]) {
                                    notCtrlMsg = true;
                                }

                                if (RequestBuilder.sequence == 127 && recvData[7] == 0) {
                                    notCtrlMsg = true;
                                }
                                if (notCtrlMsg) {
                                    PendingMessage message = new PendingMessage();
                                    message.data = new byte[index];
                                    message.length = index;
                                    // The frame is copied because recvData is reused for the next
                                    // frame.
                                    HexUtil.copyBytesFromStart(message.data, recvData, index);
                                    Log.w("MessageComm", "queueMessage data:" + message.length);
                                    messageQueue.add(message);
                                } else {
                                    dispatchControl(recvData, index);
                                }
                                index = 0;
                                datalen = 0;
                            }
                        }
                    } else {
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    Log.e("MessageComm", "socket read fail." + e.getMessage());
                    // A frame that failed, such as one whose length is not BCD, is dropped and the
                    // reader goes back to hunting for "MF".
                    index = 0;
                    datalen = 0;
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                HexUtil.sleep(10L);
            }
        }
    };

    /**
     * Handles a frame that is not a reply, typed by the command at bytes 5-6. Type 0x1DAB carries
     * terminal text, which is logged as GBK. Every other type, including 0x800A and 0x9015, is
     * only hex-logged.
     */
    static void dispatchControl(byte[] recvData, int index) {
        int msgtype = 0;
        if (index > 7) {
            msgtype = (recvData[5] & 0xff) * 256 + (recvData[6] & 0xff);
        }
        if (msgtype != 0x1DAB) { // terminal text messages are not hex-logged
            HexUtil.logHex("MessageComm", "handlerecv:", recvData, index);
        }
        switch (msgtype) {
            case 0x1DAB:
                byte[] dest = new byte[0];
                // The text is a block at byte 10: a BCD length, printed as hex digits and parsed
                // as decimal, then the text bytes from 12; a length past the frame's end gives
                // empty text.
                if (index >= 12) {
                    String tmp = String.format("%02x%02x", recvData[10], recvData[11]);
                    try {
                        int len = Integer.parseInt(tmp);
                        if (len > index - 12) {
                            len = 0;
                        }
                        dest = new byte[len];
                        HexUtil.copyBytes(dest, 0, recvData, 12, len);
                    } catch (NumberFormatException e) {
                        // unparsable length: the message stays empty
                    }
                }
                Log.v("Terminal", new String(dest, Charset.forName("GBK")));
                break;
            case 0x800A:
                break;
            case 0x9015:
                break;
            default:
                break;
        }
    }


    /**
     * One complete frame copied off the reader thread; length is its full size in bytes.
     */
    public static class PendingMessage {
        public int length;
        public byte[] data;

    }

    /**
     * Filled by the reader thread and drained by receiveMessage; the concurrent queue lets both
     * use it without a lock.
     */
    public static ConcurrentLinkedQueue<PendingMessage> messageQueue = new ConcurrentLinkedQueue<PendingMessage>();
    /**
     * Set from another thread to end the current wait with USERCANCELERROR; sendRequestWithTimeout
     * clears it before each send.
     */
    public static volatile boolean cancelled = false;

    /**
     * @param timeOut time out
     * @param recvBuff receive buffer
     * @return data length
     */
    public static int receiveMessage(int timeOut, byte[] recvBuff) {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeOut && !cancelled && currentTransport.isConnected()) {
            // The sequence is checked again because it may have moved on since the reader queued
            // the frame. Each polled frame is copied into recvBuff before the check, and a stale
            // one is then discarded.
            if (!messageQueue.isEmpty()) {
                PendingMessage message = messageQueue.poll();
                boolean notCtrlMsg = false;
                int seq = RequestBuilder.sequence;
                if (seq + 1 == message.data[7]) {
                    notCtrlMsg = true;
                }

                HexUtil.copyBytesFromStart(recvBuff, message.data, message.length);
                if (RequestBuilder.sequence == 127 && message.data[7] == 0) {
                    notCtrlMsg = true;
                }
                if (notCtrlMsg) {
                    return message.length;
                }
            }
            HexUtil.sleep(10L);
        }
        // When several end conditions hold, cancel wins over disconnect, and disconnect wins over
        // timeout.
        if (cancelled) {
            return CommError.USERCANCELERROR.toInt();
        } else if (!currentTransport.isConnected()) {
            return CommError.DISCONNECTERROR.toInt();
        } else {
            return CommError.RECVTIMEOUTERROR.toInt();
        }
    }

    public static CommResult sendRequest(RequestBuilder request) {
        return sendRequestWithTimeout(request, 5000);
    }

    /**
     * Frames the request, sends it and waits up to timeOut ms for the matching reply. Returns
     * SENDERROR at once if the transport is not connected. A null request sends nothing and only
     * waits for a reply. One caller at a time, from advancing the shared sequence to the reply.
     */
    public static synchronized CommResult sendRequestWithTimeout(RequestBuilder request, int timeOut) {
        if (!currentTransport.isConnected()) {
            return new CommResult(null, CommError.SENDERROR.toInt());
        }
        byte[] sendBuff = new byte[4096];
        byte[] recvBuff = new byte[4096];
        int sendLen = 0;
        if (request != null) {
            byte[] sendBuf = null;
            // The body is the builder's chunks joined in the order they were added.
            List<byte[]> list = request.chunks;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                for (byte[] b : list) {
                    os.write(b);
                }
                os.flush();
                sendBuf = os.toByteArray();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    os.close();
                } catch (IOException e2) {
                }
            }
            int bodylen = sendBuf.length;
            sendBuff[0] = 'M';
            sendBuff[1] = 'F';
            // The length field counts '/', the two command bytes, the sequence byte and the body.
            // Each half holds two decimal digits packed as BCD, so len 1234 gives 0x12 then 0x34,
            // and 34 gives 0x00 0x34; the field holds 0 to 9999.
            int len = bodylen + 4;
            int highPair = len / 100 % 0x100;
            int highTens = highPair / 10;
            sendBuff[2] = (byte) ((highTens << 4) + highPair - highTens * 10 & 0xff);
            int lowPair = len % 100 % 0x100;
            int lowTens = lowPair / 10;
            sendBuff[3] = (byte) ((lowTens << 4) + lowPair - lowTens * 10 & 0xff);
            sendBuff[4] = '/';
            sendBuff[5] = (byte) (request.command / 256 & 0xFF);
            sendBuff[6] = (byte) (request.command % 256 & 0xFF);
            // The first request starts from a random sequence in 0..127. Each request then
            // advances it by one, wrapping 127 to 0, and the reply must carry the next value.
            if (RequestBuilder.sequence == -1) {
                RequestBuilder.sequence = new Random().nextInt() & 0x7F;
            }
            if (RequestBuilder.sequence == 127) {
                RequestBuilder.sequence = 0;
            } else {
                RequestBuilder.sequence++;
            }
            sendBuff[7] = (byte) RequestBuilder.sequence;
            int i = 0;
            int j = 8;
            while (i < bodylen) {
                sendBuff[j] = sendBuf[i];
                i++;
                j++;
            }
            sendBuff[j++] = 2;
            byte checksum = 0;
            byte[] buf = new byte[j - 2];
            // The checksum is the XOR of every byte from the first length byte through the 0x02
            // marker, so "MF" is not covered.
            for (i = 2; i < j; i++) {
                buf[i - 2] = sendBuff[i];
            }
            int count = j - 2;
            for (i = 0; i < count; i++) {
                checksum ^= buf[i];
            }
            sendBuff[j++] = checksum;
            sendLen = j;
        }
        int result = 0;
        Log.d("MessageComm", "blue_comm_prc sendandrecv start");
        // This is the same monitor the synchronized method already holds, so the whole send and
        // wait is one exclusive section.
        synchronized (MessageComm.class) {
            // A cancel raised before this point is discarded; only one raised during the wait ends
            // it.
            cancelled = false;
            try {
                currentTransport.clear();
                long t1 = System.currentTimeMillis();
                long t2 = System.currentTimeMillis();

                int sendIndex = 0;
                // Writes go out in 512-byte pieces, with a 300 ms pause after each and 100 ms
                // after the last. Once 10 s have passed since the start, the send is abandoned as
                // SENDERROR. With a null request sendLen is 0, so the code goes straight to
                // waiting.
                while (sendIndex < sendLen) {
                    if (System.currentTimeMillis() - t2 < 10000) {
                        if (sendLen - sendIndex > 512) {
                            int len = currentTransport.write(sendBuff, sendIndex, 512);
                            sendIndex += len;
                            HexUtil.sleep(300L);
                        } else {
                            int len = currentTransport.write(sendBuff, sendIndex, sendLen - sendIndex);
                            sendIndex += len;
                            HexUtil.sleep(100L);
                        }
                    } else {
                        break;
                    }
                }

                if (sendIndex == sendLen) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    if (PosController.enabled) {
                        HexUtil.logHex("MessageComm", "MFM60SEND(" + sdf.format(new Date()) + "):", sendBuff, sendLen);
                    }
                    result = receiveMessage(timeOut, recvBuff);
                    if (result > 0) {
                        if (PosController.enabled) {
                            HexUtil.logHex("MessageComm", "MFM60RECV(" + sdf.format(new Date()) + "):", recvBuff, result);
                        }
                    }
                    long t3 = System.currentTimeMillis();
                    // The rate is bytes sent plus bytes received per second; Math.max keeps a zero
                    // elapsed time from dividing by zero.
                    Log.w("MessageComm", String.format("t=%d sendlen=%d recvlen=%d  d= %d ",
                            t3 - t1, sendLen, result, (sendLen + result) * 1000 / Math.max(t3 - t1, 1)) + " mRecvHeaderData=" + RecvHeader.recvHeaderData);
                } else {
                    result = CommError.SENDERROR.toInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = CommError.OTHERERROR.toInt();
            }

        }

        // A disconnect seen while waiting tears down the device connection.
        if (result == CommError.DISCONNECTERROR.toInt()) {
            Log.w("MessageComm", "TRANSERROR.DISCONNECTERROR disconnectPos");
            PosController.disconnect();
        }
        Log.d("MessageComm", "blue_comm_prc sendandrecv end");
        CommResult sendRecvResult = new CommResult(recvBuff, result);

        Log.d("MessageComm", "blue_comm_prc MessageRecv end");

        // After a cancelled wait, command 0x1D08 is sent with a 1.5 s timeout. Its result is only
        // read and then dropped, and the cancelled result is still returned.
        if (sendRecvResult.getStatus() == ErrorCode.CANCEL) {
            RequestBuilder cancelRequest = new RequestBuilder(0x1D08);
            CommResult cancelResult = sendRequestWithTimeout(cancelRequest, 1500);
            if (cancelResult.getStatus() == ErrorCode.NOERROR) {
                cancelResult.readByte();
            }
        }
        return sendRecvResult;
    }

    /**
     * Stops the reader and closes the transport. join blocks until the reader loop sees
     * stopRequested and exits, and stopRequested is left set afterwards.
     */
    public static void destroy() {
        Log.w("MessageComm", "destory " + getTransportType().name());
        try {
            stopRequested = true;
            if (recvThread != null) {
                recvThread.join();
                recvThread = null;
            }
            currentTransport.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = false;
    }

    public static ChannelType getTransportType() {
        // Maps the current transport's class to its channel; any other transport reports
        // BLUETOOTH.
        if (currentTransport instanceof BleTransport) {
            return ChannelType.BLE;
        }
        if (currentTransport instanceof AudioTransport) {
            return ChannelType.AUDIO;
        }
        if (currentTransport instanceof UsbHidComm) {
            return ChannelType.HID;
        }
        return ChannelType.BLUETOOTH;
    }

}
