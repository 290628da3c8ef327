/*
 * Holds one dispatch order record: the ids, the parent's push id and device type, teaching
 * details, status, times and a min/max pair. Unlike Apply and Order, this class does not implement
 * Serializable, so it cannot be written with Java serialization or put in an Intent as a
 * Serializable extra. Every getter returns its field exactly as stored.
 */
package nearby.ddzuqin.com.nearby_c.model;

public class DispatchOrder {
    // 派单id
    private int dispatchOrderId;
    /**
     * The int id fields default to 0 when never set, so an unset value cannot be told apart from
     * an explicit 0.
     */
    private int parentId;
    private String parentPushId;    //家长的推送id
    /**
     * The device type is a bare int code, and this class gives no meaning to its values.
     */
    private int devicetype;
    private String code;
    private String teachMode;
    private String teachType;
    /**
     * An int here, whereas Apply keeps its status as a String, so any mapping between the two must
     * convert the value.
     */
    private int status;//订单状态
    private String teachScope;
    // 上课时长
    private String classHour;
    private String classAddress;
    /**
     * The create, update and study times are free text, and no date format is checked here.
     */
    private String createTime;
    private String updateTime;
    private String studyTime;
    private String classAntum;
    /**
     * The bounds are kept as text, and nothing here checks that min does not exceed max. Apply
     * names its pair minPrice and maxPrice, so copying between the two classes needs renaming.
     */
    private String min;
    private String max;


    public int getDispatchOrderId() {
        return dispatchOrderId;
    }

    public void setDispatchOrderId(int dispatchOrderId) {
        this.dispatchOrderId = dispatchOrderId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentPushId() {
        return parentPushId;
    }

    public void setParentPushId(String parentPushId) {
        this.parentPushId = parentPushId;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getClassAntum() {
        return classAntum;
    }

    public void setClassAntum(String classAntum) {
        this.classAntum = classAntum;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
