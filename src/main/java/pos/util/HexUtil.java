/*
 * Static helpers that turn hex text and decimal numbers into byte arrays and back, pad strings by
 * their GBK byte length, copy and compare arrays, and log bytes as hex. hexStringToBytes does the
 * parsing for parseHex, parseHexSlice and intToBcd, and bytesToHexRange does the formatting for
 * bytesToHex and TlvResponse.getHex. For odd lengths in those two methods, direction 1 pads or
 * trims on the left and any other value works on the right, while padString pads on the left only
 * for 0. Several helpers catch their own exceptions and return a partial result instead of
 * throwing.
 */
package pos.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import app.support.text.builder.StringHelper;

public class HexUtil {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative end takes the rest of the text; bad indices or a null text give an empty string,
     * e.g. ("ABC", 1, 9) returns "".
     */
    public static String safeSubstring(String text, int start, int end) {
        String result = "";
        try {
            if (end >= 0)
                result = text.substring(start, end);
            else
                result = text.substring(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty string returns null rather than an empty array, so padString throws
     * NullPointerException when its input or padding is empty.
     */
    public static byte[] toGbkBytes(String text) {
        if (text.length() > 0)
            try {
                return text.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return null;
    }

    public static byte[] parseHex(String hex) {
        return hexStringToBytes(hex, hex.length(), 0);
    }

    public static byte[] hexStringToBytes(String hexString, int length, int direction) {

        String padded;
        byte[] bytes;

        if (length % 2 == 1) {
            if (direction == 1) {
                padded = StringHelper.concat("0", hexString);
            } else {
                padded = StringHelper.concat(hexString, "0");
            }
        } else {
            padded = hexString;
        }

        bytes = new byte[(length + 1) / 2];
        for (int i = 0; i < padded.length(); i += 2) {
            try {
                // A non-hex pair such as ZZ throws and is only logged, leaving its byte 0; a pair
                // beyond the array sized from length is dropped the same way, and 0xFF decodes to
                // 255 and casts to -1.
                bytes[i / 2] = (byte) Integer.decode("0x" + safeSubstring(padded, i, i + 2)).intValue();
            } catch (Exception e) {
                Log.v("error", "asc2hex error");
            }
        }
        return bytes;
    }

    /**
     * The array is sized from length even when the cut fails, e.g. ("ABCD", 2, 4, 0) cuts an empty
     * string and returns two zero bytes.
     */
    public static byte[] parseHexSlice(String hexString, int start, int length, int paddingStrategy) {
        String safeSubstring = safeSubstring(hexString, start, start + length);
        return hexStringToBytes(safeSubstring, length, paddingStrategy);
    }

    /**
     * Counts GBK bytes and adds whole copies of paddingString, so it can overshoot the limit: "7"
     * padded with "00" to limit 4 at direction 0 gives 00007, which is five bytes.
     */
    public static String padString(String input, String paddingString, int limit, int direction) {
        int lenBuff = toGbkBytes(input).length;
        int padNum = toGbkBytes(paddingString).length;
        while (lenBuff < limit) {
            if (direction == 0) {
                input = StringHelper.concat(paddingString, input);
            } else {
                input = StringHelper.concat(input, paddingString);
            }
            lenBuff += padNum;
        }
        return input;
    }

    public static byte[] copyOfRange(byte[] original, int start, int length) {
        byte[] result = new byte[length];
        copyBytes(result, 0, original, start, length);
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            return bytesToHexRange(bytes, bytes.length * 2, 0);
        }
    }

    /**
     * length counts hex digits, and bytes must hold at least (length + 1) / 2 bytes; e.g. {0x12,
     * 0x34} with length 3 gives 234 for direction 1 and 123 otherwise.
     */
    public static String bytesToHexRange(byte[] bytes, int length, int direction) {
        int i = 0;
        int j;
        String result = "";
        for (j = 0; j < (length + 1) / 2; j++) {
            String tmp = Integer.toHexString(bytes[j] & 0xFF).toUpperCase();
            if (tmp.length() == 1) {
                result = StringHelper.concat3(result, "0", tmp);
            } else {
                result = StringHelper.concat(result, tmp);
            }
        }
        if ((length & 1) == 1 && direction == 1) {
            i = 1;
        }
        return safeSubstring(result, i, i + length);
    }

    /**
     * length is in bytes, two digits each: 12 into 2 bytes gives {0x12, 0x00} for direction 0
     * (zeros added on the right) and {0x00, 0x12} otherwise; digits beyond 2 * length are dropped,
     * so 12345 gives {0x12, 0x34}.
     */
    public static byte[] intToBcd(int i, int length, int direction) {
        String digits = String.valueOf(i);
        int size = 2 * length;
        if (digits.length() < size) {
            int count = 0;
            if (direction == 0) {
                while (count < size - digits.length()) {
                    digits = StringHelper.concat(digits, "0");
                    count++;
                }
            } else {
                digits = String.format("%0" + size + "d", i);
            }
        }
        return hexStringToBytes(digits, size, direction);
    }

    /**
     * Compares signed bytes, so 0x80 sorts below 0x7F, and the first differing byte decides; an
     * index past either array is printed and the method returns 0.
     */
    public static int compareBytes(byte[] bytes, byte[] other, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {

            try {
                if (bytes[i] > other[i]) {
                    result = 1;
                } else if (bytes[i] < other[i]) {
                    result = -1;
                } else {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return result;
    }

    /**
     * Clamps length to the room left in dest and the bytes left in source, then returns the count
     * it copied, e.g. 5 bytes into a 4-byte dest at position 2 copies 2.
     */
    public static int copyBytes(byte[] dest, int dstPos, byte[] source, int srcPos, int length) {
        try {
            if (length > (dest.length - dstPos)) {
                length = dest.length - dstPos;
            }

            if (length > (source.length - srcPos)) {
                length = source.length - srcPos;
            }

            int i = 0;
            while (i < length) {
                dest[i + dstPos] = source[i + srcPos];
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public static int copyBytesFromStart(byte[] dest, byte[] source, int length) {
        return copyBytes(dest, 0, source, 0, length);
    }

    public static void logHex(String tag, String message, byte[] bytes, int length) {
        String hexLog = StringHelper.concat(message, " ");
        for (int i = 0; i < length; ++i) {
            // Maps signed bytes to 0..255 so that -1 prints as FF; the pairs follow the message
            // and a space with no separators.
            int val = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];
            String hex = Integer.toHexString(val).toUpperCase();
            if (val < 0x10) {
                hex = StringHelper.concat("0", hex);
            }
            hexLog = StringHelper.concat(hexLog, hex);
        }
        if (hexLog != null)
            Log.i(tag, hexLog);
    }
}
