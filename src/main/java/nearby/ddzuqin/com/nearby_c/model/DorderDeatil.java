package nearby.ddzuqin.com.nearby_c.model;

import java.util.List;

/**
 * One order (the same properties as DOrder) with its status timeline.
 */
public class DorderDeatil extends DOrder {
    private List<OrderStatus> list;

    public List<OrderStatus> getList() {
        return list;
    }

    public void setList(List<OrderStatus> list) {
        this.list = list;
    }
}
