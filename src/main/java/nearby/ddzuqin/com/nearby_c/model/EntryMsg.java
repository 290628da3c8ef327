/*
 * Holds one saved enrolment record of a child as plain properties: the student, the parent's
 * contact, and how and where the lessons are wanted. Unlike Coupon or DOrder it is not
 * Serializable, so it cannot be put in an Intent as a Serializable extra without changing its
 * declaration.
 */
package nearby.ddzuqin.com.nearby_c.model;

/**
 * A saved enrolment record (报名信息) of a child; flag marks the default one.
 */
public class EntryMsg {
    /**
     * An int id, so a record whose id was never set reads 0.
     */
    private int entryMsgId;
    private String studentName;
    /**
     * studentAge and learningTime are ints, so a missing value reads 0, not null.
     */
    private int studentAge;
    private int learningTime;
    private String parentName;
    private String parentMobile;
    private String teachMode;
    private String teachScope;
    private String teachAddress;
    /**
     * true marks the default record. Nothing here keeps the flag to a single record in a list;
     * that rule rests on whoever builds the list.
     */
    private boolean flag;

    public int getEntryMsgId() {
        return entryMsgId;
    }

    public void setEntryMsgId(int entryMsgId) {
        this.entryMsgId = entryMsgId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStudentAge() {
        return studentAge;
    }

    public void setStudentAge(int studentAge) {
        this.studentAge = studentAge;
    }

    public int getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(int learningTime) {
        this.learningTime = learningTime;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
