package pos.common;

/**
 * Same codes as AppointAction; toByte returns the action code.
 */
public enum ListAction {
    //0x01 清空；0x02 加入；0x03 删除；0x04 读listID列表；0x05 读APPOINTID列表
    CLEAR(1), ADD(2), DELETE(3), READLIST(4), READAPPOINT(5);

    private int m_action;

    private ListAction(int i) {
        this.m_action = i;
    }
    public byte toByte(){
        return (byte)m_action;
    }


}
