/*
 * Wraps a list of SubscribeItem entries together with two counters. It is serializable, so the
 * whole result can be passed along or saved in one piece.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Subscribe implements Serializable {

    private ArrayList<SubscribeItem> list;
    /**
     * Both counters default to 0 and are set separately from list, so they do not have to match
     * list.size().
     */
    private int dispatchToTeacherCount;
    private int receivedTeacherCount;

    public ArrayList<SubscribeItem> getList() {
        return list;
    }

    public void setList(ArrayList<SubscribeItem> list) {
        this.list = list;
    }

    public int getDispatchToTeacherCount() {
        return dispatchToTeacherCount;
    }

    public void setDispatchToTeacherCount(int dispatchToTeacherCount) {
        this.dispatchToTeacherCount = dispatchToTeacherCount;
    }

    public int getReceivedTeacherCount() {
        return receivedTeacherCount;
    }

    public void setReceivedTeacherCount(int receivedTeacherCount) {
        this.receivedTeacherCount = receivedTeacherCount;
    }
}
