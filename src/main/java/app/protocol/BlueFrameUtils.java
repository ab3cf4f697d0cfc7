package app.protocol;

/**
 * Builds a card reader frame: h1 h2, a two-byte length (4 + data), sep, the command, the sequence,
 * the data, etx, and an LRC that XORs every byte from the length bytes through etx, as
 * BlueManager.sendAndReceive checks it.
 */
public class BlueFrameUtils {
    public static byte[] buildFrame(char h1, char h2, char sep, char cmdHi, char cmdLo, char seq, byte[] data, char etx) {
        int dataLength = data == null ? 0 : data.length;
        int length = 4 + dataLength;
        byte[] frame = new byte[length + 6];
        frame[0] = (byte) h1;
        frame[1] = (byte) h2;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) sep;
        frame[5] = (byte) cmdHi;
        frame[6] = (byte) cmdLo;
        frame[7] = (byte) seq;
        if (data != null) {
            System.arraycopy(data, 0, frame, 8, dataLength);
        }
        frame[8 + dataLength] = (byte) etx;
        byte lrc = 0;
        for (int i = 2; i < 9 + dataLength; i++) {
            lrc ^= frame[i];
        }
        frame[9 + dataLength] = lrc;
        return frame;
    }
}
