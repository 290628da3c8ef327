/*
 * Carries one coupon of the parent as plain properties with getters and setters. The type and
 * status are int codes, while the dates and the amount stay Strings as received, so any date check
 * or arithmetic is left to the caller. It is Serializable, so a coupon can be put in an Intent or
 * Bundle as an extra.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * A coupon of the parent. couponType 1 课程券, 2 约课券, 6 红包; useStatus 1 unused, 2 used,
 * 3 not yet valid, 4 expired.
 */
public class Coupon implements Serializable {
    private String userCouponId;
    /**
     * An int, so a coupon that never had its type set reads 0, which is none of the listed codes.
     */
    private int couponType;
    private int useStatus;
    private boolean allowGift;
    private String couponName;
    /**
     * startDate and endDate are kept as Strings in whatever form they arrive; nothing here parses
     * them or checks that startDate comes before endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * A String, so parse it before any sum; for example "20.00" must become a number before it can
     * be added to a price.
     */
    private String couponAmount;
    private String describe;

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public boolean isAllowGift() {
        return allowGift;
    }

    public void setAllowGift(boolean allowGift) {
        this.allowGift = allowGift;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
