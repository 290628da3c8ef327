/*
 * Carries the unread count for one message type. msgType is a String key, and newMsgCount reads 0
 * until it is set.
 */
package nearby.ddzuqin.com.nearby_c.model;

/**
 * Count of new messages of one type.
 */
public class PushMsg {
    private String msgType;
    private int newMsgCount;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
