package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * A campaign: detailImg is an absolute image URL; toPageCode "1" register, "2" recharge,
 * "3" teacher list.
 */
public class Campaign implements Serializable {
    private String detailImg;
    private String toPageCode;

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public String getToPageCode() {
        return toPageCode;
    }

    public void setToPageCode(String toPageCode) {
        this.toPageCode = toPageCode;
    }
}
