/*
 * toByte gives a single byte, 1 for SIGNALE and 2 for DOUBLE.
 */
package pos.common;

public enum KeyLength {
    SIGNALE(1), DOUBLE(2);

    private int m_mainKeyLen;

    private KeyLength(int i) {
        this.m_mainKeyLen = i;
    }
    public byte toByte(){
        return (byte)m_mainKeyLen;
    }

}
