/*
 * Holds one comment on an order as plain properties: the commenter's head portrait, a float star
 * rating, the text and the picture paths. The pictures field stays null until setPictures is
 * called, so a comment without pictures may read null rather than an empty list.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.util.List;

/**
 * A comment on an order, with optional picture paths.
 */
public class Comment {
    private String headPortrait;
    /**
     * A float, so this type does not limit ratings to whole stars.
     */
    private float star;
    private String content;
    private List<String> pictures;

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
