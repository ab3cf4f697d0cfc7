package app.comm;

import pos.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {
    /**
     * Shared by every request and advanced by MessageComm before each send; -1 means not yet
     * seeded.
     */
    public static int sequence = -1;
    public List<byte[]> chunks = new ArrayList<byte[]>();
    public int command = 0;
    public RequestBuilder(int cmd) {
        command = cmd;
    }
    /**
     * Add one byte into send chunks
     * @param b byte to add
     */
    public void writeByte(final byte b) {
        final byte[] tmp = { b };
        writeBytes(tmp);
    }
    /**
     * Add two bytes into send chunks
     * @param s short to add
     */
    public void writeShort(short s) {
        // Big-endian: high byte first.
        final byte[] tmp = { (byte) (s >> 8 & 0xff), (byte) (s & 0xff) };
        writeBytes(tmp);
    }
    /**
     * Add bytes into send chunks
     * @param b bytes to add
     */
    public void writeBytes(final byte[] b) {
        if (b != null) {
            chunks.add(b);
        }
    }

    /**
     * GBK text with a two-byte length prefix from intToBcd. A null conversion writes just a zero
     * length.
     */
    public void writeString(String text) {
        final byte[] ts = HexUtil.toGbkBytes(text);
        byte[] tl;
        if (ts != null) {
            tl = new byte[ts.length + 2];
            HexUtil.copyBytesFromStart(tl, HexUtil.intToBcd(ts.length, 2, 1), 2);
            HexUtil.copyBytes(tl, 2, ts, 0, ts.length);
        } else {
            tl = new byte[2];
            HexUtil.copyBytesFromStart(tl, HexUtil.intToBcd(0, 2, 1), 2);
        }
        writeBytes(tl);
    }

    /**
     * Copies len bytes of data after a two-byte length prefix. With null data, the len payload
     * bytes stay zero.
     */
    public void writeBlock(final byte[] data, final int len) {
        final byte[] tlb = new byte[len + 2];
        HexUtil.copyBytesFromStart(tlb, HexUtil.intToBcd(len, 2, 1), 2);
        if (data != null) {
            HexUtil.copyBytes(tlb, 2, data, 0, len);
        }
        writeBytes(tlb);
    }

}
