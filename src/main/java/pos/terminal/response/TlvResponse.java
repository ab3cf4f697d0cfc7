/*
 * Keeps a response's values in tlvMap, keyed by tag byte, and reads them back by CardTag as a
 * flag, a number, text or hex. Every getter goes through getValue, so a missing tag gives false, 0
 * or null instead of an exception.
 */
package pos.terminal.response;

import pos.util.HexUtil;

import java.util.HashMap;

public class TlvResponse extends ResultBase {

    public HashMap<Byte, byte[]> tlvMap = new HashMap<>();

    /**
     * Reads length bytes from offset as a big-endian unsigned number, e.g. {0x01, 0x02} gives 258.
     * Past four bytes, the high bytes shift out of the int.
     */
    public static int bytesToInt(byte[] bytes, int offset, int length) {
        int result = 0;
        for (int i = 0; i < length; ++i) {
            result = (result << 8) + (bytes[offset + i] & 0xFF);
        }
        return result;
    }

    public boolean getFlag(CardReadResult.CardTag cardTag) {
        byte[] value = getValue(cardTag.toByte());
        int flag = 0;
        if (value != null)
            flag = bytesToInt(value, 0, value.length);

        // Only a value that adds up to exactly 1 counts as true, e.g. {0x00, 0x01} is true, {0x02}
        // is false and an empty array is false.
        return (flag == 1);
    }

    public byte[] getValue(byte id) {
        if (tlvMap.containsKey(id))
            return tlvMap.get(id);
        else
            return null;
    }

    public int getInt(CardReadResult.CardTag cardTag) {
        byte[] value = getValue(cardTag.toByte());
        int number = 0;
        if (value != null)
            number = bytesToInt(value, 0, value.length);
        return number;
    }

    public String getString(CardReadResult.CardTag cardTag) {
        byte id = cardTag.toByte();
        // new String without a charset decodes with the platform default.
        return getValue(id) != null ? (new String(getValue(id))) : null;
    }

    public String getHex(CardReadResult.CardTag cardTag) {
        byte[] value = getValue(cardTag.toByte());
        // Passing twice the byte count converts every byte, e.g. {0x0A, 0xFF} gives 0AFF.
        return value != null ? (
                HexUtil.bytesToHexRange(value, value.length * 2, 0)) : null;
    }

}
