package nearby.ddzuqin.com.nearby_c.model;

/**
 * The address of the online payment page.
 */
public class Pay {
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
