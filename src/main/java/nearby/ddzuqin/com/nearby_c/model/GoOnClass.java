package nearby.ddzuqin.com.nearby_c.model;

/**
 * The order created for more classes; orderId holds that order's code.
 */
public class GoOnClass {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
