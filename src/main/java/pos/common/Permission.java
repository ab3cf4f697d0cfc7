/*
 * FORBIT encodes as byte 0 and PERMIT as byte 1 via toByte.
 */
package pos.common;

public enum Permission{
    FORBIT(0),
    PERMIT(1);

    private int m_permit;

    private Permission(int i) {
        this.m_permit = i;
    }
    public byte toByte(){
        return (byte)m_permit;
    }
}
