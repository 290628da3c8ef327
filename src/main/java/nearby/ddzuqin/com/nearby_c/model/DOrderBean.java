package nearby.ddzuqin.com.nearby_c.model;

import java.util.List;

/**
 * One page of orders, with the counts shown on the first two tabs.
 */
public class DOrderBean {
    private int count1;
    private int count2;
    private List<DOrder> list;

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public List<DOrder> getList() {
        return list;
    }

    public void setList(List<DOrder> list) {
        this.list = list;
    }
}
