/*
 * Carries one refund request: its int status code, the order amount, the refund money and the
 * reason, the last three as received Strings.
 */
package nearby.ddzuqin.com.nearby_c.model;

/**
 * A refund request; status 1 待处理, 2 已处理, 3/4 退款中, 5 已关闭.
 */
public class RefundDetail {
    /**
     * Codes 3 and 4 share one label, so a view keyed on that label cannot tell them apart; compare
     * the int when the difference matters.
     */
    private int status;
    private String orderAmount;
    private String money;
    private String reason;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
