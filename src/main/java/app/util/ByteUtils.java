package app.util;

import android.util.Log;

import app.bluetooth.TlvItem;
import app.cardswipe.BluetoothDeviceInfo;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hex, TLV and logging helpers of the card reader link.
 */
public class ByteUtils {

    public static void logBytes(byte[] bytes, StringBuilder prefix, String tag) {
        Log.d(tag, prefix.append(bytes == null ? "null" : toHex(bytes)).toString());
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static HashMap<String, String> logAndNewMap(String tag, String message) {
        Log.d(tag, message);
        return new HashMap<>();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * One byte per character, so a length character up to 255 stays one byte.
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The length, payload, ETX and LRC of a frame as the checksum reads them: an unchanged copy.
     */
    public static byte[] decodeFrame(byte[] frame) {
        return frame.clone();
    }

    /**
     * BER-TLV: a first tag byte with its low five bits set takes a second byte; a length byte 0x81
     * or 0x82 is followed by one or two length bytes. Values are kept as hex. Null when malformed.
     */
    public static ArrayList<TlvItem> parseTlv(byte[] data) {
        ArrayList<TlvItem> items = new ArrayList<>();
        try {
            int i = 0;
            while (i < data.length) {
                TlvItem item = new TlvItem();
                item.tag = data[i++] & 0xFF;
                if ((item.tag & 0x1F) == 0x1F) {
                    item.tag = item.tag << 8 | (data[i++] & 0xFF);
                }
                item.length = data[i++] & 0xFF;
                if (item.length == 0x81) {
                    item.length = data[i++] & 0xFF;
                } else if (item.length == 0x82) {
                    item.length = (data[i] & 0xFF) << 8 | (data[i + 1] & 0xFF);
                    i += 2;
                }
                if (i + item.length > data.length) {
                    return null;
                }
                item.text = toHex(Arrays.copyOfRange(data, i, i + item.length));
                items.add(item);
                i += item.length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return items;
    }

    /**
     * The TLV of the hex text as a map, or null when malformed; see tlvListToMap for mode.
     */
    public static Map<String, String> parseTlv(String hex, int mode) {
        ArrayList<TlvItem> items = parseTlv(hexToBytes(hex));
        return items == null ? null : tlvListToMap(items, mode);
    }

    /**
     * Tag (hex) to value: hex with mode 2, else the value's bytes as characters. A null list gives
     * an empty map.
     */
    public static Map<String, String> tlvListToMap(ArrayList<TlvItem> items, int mode) {
        HashMap<String, String> map = new HashMap<>();
        if (items != null) {
            for (TlvItem item : items) {
                String value = mode == 2 ? item.text : new String(hexToBytes(item.text), StandardCharsets.ISO_8859_1);
                map.put(String.format(item.tag > 0xFF ? "%04X" : "%02X", item.tag), value);
            }
        }
        return map;
    }

    /**
     * The amount as 12 digits of minor units ("100.00" gives "000000010000"), or "" for no amount.
     */
    public static String formatAmount(String money) {
        if (money == null || money.trim().isEmpty()) {
            return "";
        }
        return String.format("%012d", new BigDecimal(money.trim()).movePointRight(2).longValue());
    }

    public static boolean containsAddress(String address, List<BluetoothDeviceInfo> devices) {
        for (BluetoothDeviceInfo device : devices) {
            if (device.address.equals(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the trailing zero bytes.
     */
    public static byte[] trimPadding(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }
}
