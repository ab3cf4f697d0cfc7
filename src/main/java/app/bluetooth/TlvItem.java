/*
 * One TLV entry, as returned in lists by ByteUtils.parseTlv.
 */
package app.bluetooth;

public final class TlvItem {
    public char code;
    public int tag;
    public int length;
    public char flag;
    public String text;
}
