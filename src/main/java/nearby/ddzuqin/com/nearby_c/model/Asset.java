/*
 * Holds a user's money figures as serializable strings: total assets, usable money, the frozen
 * amount, the coupon amount and the red envelope amount.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

public class Asset implements Serializable {

    /**
     * Amounts stay as text exactly as received. This class does no arithmetic and does not check
     * that the parts add up to totalAssets, so callers must parse the values before doing any
     * sums.
     */
    private String totalAssets, canUseMoney, freezeAmount, couponAmount;
    private String redEnvelopeAmount;

    public String getRedEnvelopeAmount() {
        return redEnvelopeAmount;
    }

    public void setRedEnvelopeAmount(String redEnvelopeAmount) {
        this.redEnvelopeAmount = redEnvelopeAmount;
    }

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    public String getCanUseMoney() {
        return canUseMoney;
    }

    public void setCanUseMoney(String canUseMoney) {
        this.canUseMoney = canUseMoney;
    }

    public String getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(String freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }
}
