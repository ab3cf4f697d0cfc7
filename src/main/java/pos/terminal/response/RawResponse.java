/*
 * Holds an unparsed byte payload next to the inherited errorCode.
 */
package pos.terminal.response;

public class RawResponse extends ResultBase {

    public byte[] data;
}
