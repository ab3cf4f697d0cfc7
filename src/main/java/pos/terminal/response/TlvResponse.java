package pos.terminal.response;

import pos.util.HexUtil;

import java.util.HashMap;

/**
 * Response values keyed by a one-byte tag. CardTag supplies the keys.
 */
public class TlvResponse extends ResultBase {

    public HashMap<Byte, byte[]> tlvMap = new HashMap<>();

    /**
     * Reads n2 bytes from offset n as a big-endian unsigned number, e.g. {0x01, 0x02} gives 258.
     * Past four bytes, the high bytes shift out of the int.
     */
    public static int bytesToInt(byte[] byArray, int n, int n2) {
        int result = 0;
        for (int i = 0; i < n2; ++i) {
            result = (result << 8) + (byArray[n + i] & 0xFF);
        }
        return result;
    }

    /**
     * True only when the value decodes to exactly 1. A missing tag gives false.
     */
    public boolean getFlag(CardReadResult.CardTag cardTag) {
        byte[] getLen = getValue(cardTag.toByte());
        int flag = 0;
        if (getLen != null)
            flag = bytesToInt(getLen, 0, getLen.length);

        return (flag == 1);
    }

    public byte[] getValue(byte id) {
        if (tlvMap.containsKey(id))
            return tlvMap.get(id);
        else
            return null;
    }

    /**
     * A missing tag returns 0, the same as a stored zero.
     */
    public int getInt(CardReadResult.CardTag cardTag) {
        byte[] getLen = getValue(cardTag.toByte());
        int iLen = 0;
        if (getLen != null)
            iLen = bytesToInt(getLen, 0, getLen.length);
        return iLen;
    }

    /**
     * Decodes with the platform default charset. Returns null when the tag is absent.
     */
    public String getString(CardReadResult.CardTag cardTag) {
        byte id = cardTag.toByte();
        String result = getValue(id) != null ? (new String(getValue(id))) : null;
        return result;
    }

    public String getHex(CardReadResult.CardTag cardTag) {
        byte[] getLen = getValue(cardTag.toByte());
        String result = getLen != null ? (
                HexUtil.bytesToHexRange(getLen, getLen.length * 2, 0)) : null;
        return result;
    }

}
