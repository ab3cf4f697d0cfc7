/*
 * Pairs the terminal's error code for one AID load with the raw reply bytes. toString prints the
 * code and then the bytes as hex.
 */
package pos.common.response;

import pos.common.ErrorCode;
import pos.util.HexUtil;

/**
 * The terminal's answer to loading one AID.
 */
public class AidResult {
    public ErrorCode errorCode;
    public byte[] data;

    @Override
    public String toString() {
        return errorCode + " " + HexUtil.bytesToHex(data);
    }
}
