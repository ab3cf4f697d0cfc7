/*
 * Pairs the terminal's error code for one CA public key load with the raw reply bytes. toString
 * prints the code and then the bytes as hex.
 */
package pos.common.response;

import pos.common.ErrorCode;
import pos.util.HexUtil;

/**
 * The terminal's answer to loading one CA public key.
 */
public class PubKeyResult {
    public ErrorCode errorCode;
    public byte[] data;

    @Override
    public String toString() {
        return errorCode + " " + HexUtil.bytesToHex(data);
    }
}
