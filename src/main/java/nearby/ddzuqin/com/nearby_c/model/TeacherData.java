/*
 * Wraps one page of Teacher items. The list stays null until it is set, so check it before
 * iterating.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.util.List;

/**
 * One page of teachers.
 */
public class TeacherData {
    private List<Teacher> list;

    public List<Teacher> getList() {
        return list;
    }

    public void setList(List<Teacher> list) {
        this.list = list;
    }
}
