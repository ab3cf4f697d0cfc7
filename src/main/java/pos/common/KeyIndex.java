/*
 * Ten key indexes whose toByte value equals the digit in their name, 0 through 9.
 */
package pos.common;

public enum KeyIndex {
    INDEX0(0), INDEX1(1), INDEX2(2), INDEX3(3), INDEX4(4),
    INDEX5(5), INDEX6(6), INDEX7(7), INDEX8(8), INDEX9(9);

    private int m_key;

    private KeyIndex(int i) {
        this.m_key = i;
    }

    public byte toByte() {
        return (byte) m_key;
    }
}
