/*
 * Wraps one reply frame from MessageComm and reads it: the command from bytes 5-6, the status from
 * the two ASCII digits at bytes 8-9, and the payload from byte 10 on. A negative resultCode
 * carries a CommError instead of a length, and getStatus maps it to an ErrorCode. Payload fields
 * are read in order through the readPos cursor, which every read call advances.
 */
package app.comm;

import app.comm.MessageComm.CommError;

import pos.common.ErrorCode;
import pos.util.HexUtil;

import java.io.UnsupportedEncodingException;

public class CommResult {

    /**
     * Device return data
     */
    public byte[] data;
    /**
     * Received length, or a negative CommError code
     */
    public int resultCode;

    /**
     * Cursor for the sequential read methods; 0x0A is the first payload byte, just after the
     * status digits.
     */
    public int readPos = 0x0A;

    public CommResult(byte[] d, int r) {
        this.data = d;
        this.resultCode = r;
    }

    /**
     * Decodes len bytes from offset as GBK; a zero or negative len, or a missing GBK charset,
     * gives an empty string.
     */
    public String decodeString(byte[] bytes, int offset, int len) {
        byte[] slice = null;
        if (len > 0) {
            slice = HexUtil.copyOfRange(bytes, offset, len);
            try {
                return new String(slice, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public int getCommand() {
        // More than seven bytes are needed to reach the command, and a negative error code also
        // gives 0; e.g. bytes 0x1D 0x08 give 29*256+8 = 0x1D08.
        if (resultCode > 7) {
            return (data[5] & 0xff) * 256 + (data[6] & 0xff);
        } else {
            return 0;
        }
    }

    public ErrorCode getStatus() {
        if (resultCode < 0) {
            if (resultCode == CommError.CONNECTERROR.toInt()) {
                return ErrorCode.CONNFAIL;
            } else if (resultCode == CommError.SENDERROR.toInt()) {
                return ErrorCode.CONNDISCONNECT;
            } else if (resultCode == CommError.RECVTIMEOUTERROR.toInt()) {
                return ErrorCode.TIMEOUT;
            } else if (resultCode == CommError.USERCANCELERROR.toInt()) {
                return ErrorCode.CANCEL;
            } else if (resultCode == CommError.DISCONNECTERROR.toInt()) {
                return ErrorCode.CONNDISCONNECT;
            }
            return ErrorCode.OTHERERR;
        } else {
            try {
                // The status digits are ASCII and select an ErrorCode by ordinal, so '0','3' gives
                // values()[3]; non-digits, an ordinal out of range or null data all fall to
                // OTHERERR.
                int i = Integer.parseInt(new String(data, 8, 2));
                return ErrorCode.values()[i];
            } catch (Exception e) {
                return ErrorCode.OTHERERR;
            }
        }
    }

    /**
     * The payload: the bytes from byte 10 up to the end-of-data marker and checksum.
     */
    public byte[] getData() {
        return HexUtil.copyOfRange(data, 0x0A, resultCode - 0x0A - 2);
    }

    public byte readByte() {
        return data[readPos++];
    }

    public byte[] readBytes(int len) {
        byte[] bs = new byte[len];
        HexUtil.copyBytes(bs, 0, data, readPos, len);
        readPos += len;
        return bs;
    }

    public byte[] readBlock() {
        int length = 0;
        byte[] buf = new byte[0];

        if (data != null && data.length >= readPos + 2) {
            String tmp;

            // The two length bytes are BCD: printed as hex digits and parsed as decimal, so 0x01
            // 0x23 gives 123.
            tmp = String.format("%02x%02x", data[readPos], data[readPos + 1]);
            try {
                length = Integer.parseInt(tmp);
                if (length <= data.length - readPos - 2) {
                    buf = new byte[length];
                    HexUtil.copyBytes(buf, 0, data, readPos + 2, length);
                }
            } catch (NumberFormatException e) {
                // unparsable length: an empty block is returned
            }
        }
        // The cursor always moves past the two length bytes, but past the block only when it was
        // copied; a rejected block leaves the cursor on its first byte.
        readPos += buf.length + 2;
        return buf;
    }

    public String readString(boolean append) {
        byte[] tmp = readBlock();
        if (append) {
            String backUp;

            // In append mode the decoded buffer is twice the block length; its start takes the GBK
            // bytes of the text HexUtil.bytesToHexRange builds from the block, and any rest stays
            // zero before decoding.
            byte[] rec = new byte[tmp.length * 2];

            backUp = HexUtil.bytesToHexRange(HexUtil.copyOfRange(tmp, 0, rec.length), rec.length, 0);
            byte[] nrec = HexUtil.toGbkBytes(backUp);
            if (nrec != null) {
                HexUtil.copyBytes(rec, 0, nrec, 0, nrec.length);
            }
            return decodeString(rec, 0, rec.length);
        } else {
            return decodeString(tmp, 0, tmp.length);
        }
    }
}
