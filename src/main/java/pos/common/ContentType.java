/*
 * FULL encodes as byte 6 and PART as byte 1 via toByte.
 */
package pos.common;

public enum ContentType {
    FULL(6),
    PART(1);

    private int m_type;

    private ContentType(int i) {
        this.m_type = i;
    }
    public byte toByte(){
        return (byte)m_type;
    }

}
