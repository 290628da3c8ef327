/*
 * Holds one message's text and creation time, both as received Strings. It is Serializable, so a
 * message can be handed to another screen as an Intent extra.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * A message of the message centre.
 */
public class MsgItem implements Serializable {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
