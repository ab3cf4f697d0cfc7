/*
 * Seven key types, encoded by toByte as consecutive byte values 0 through 6.
 */
package pos.common;

public enum KeyType {
    KEK(0), MAINKEY(1), PLAINTEXT(2),KEK_SN(3),KEK_FIXED(4),KEK_DXY_TEST(5),KEK_DXY_PRODUCE(6);

    private int m_encrypt;

    private KeyType(int i) {
        this.m_encrypt = i;
    }
    public byte toByte(){
        return (byte)m_encrypt;
    }

}
