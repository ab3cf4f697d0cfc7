/*
 * Status codes OK, TIMEOUT and CANCEL as bytes 0x00, 0x02 and 0x06.
 */
package pos.common;

public enum ResponseStatus {

    OK(0x00), TIMEOUT(0x02), CANCEL(0x06);

    private int m_key;

    private ResponseStatus(int i) {
        this.m_key = i;
    }
    public byte toByte(){
        return (byte)m_key;
    }
}
