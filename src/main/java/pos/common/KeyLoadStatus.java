/*
 * Status byte codes 0, 1 and 2; DEFAULT's 0xff becomes byte -1 when cast.
 */
package pos.common;

public enum KeyLoadStatus {
    WORKKEYLOAD(0), MAINKEYLOAD(1),KEKLOAD(2), DEFAULT(0xff);

    private int m_status;

    private KeyLoadStatus(int i) {
        this.m_status = i;
    }
    public byte toByte(){
        return (byte)m_status;
    }

}
