package nearby.ddzuqin.com.nearby_c.model;

/**
 * One step of an order's timeline: the status reached and when.
 */
public class OrderStatus {
    private int status;
    private String time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
