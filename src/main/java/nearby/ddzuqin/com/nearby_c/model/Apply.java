/*
 * Holds one application record as plain strings and is serializable, so the whole object can be
 * handed between screens or written out with Java serialization. Setters store values exactly as
 * given. Only getClassHour changes its field on the way out, by trimming a decimal tail; every
 * other getter returns the stored text as is.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

public class Apply implements Serializable{

    /**
     * Ages, times, mobile numbers and counts are all kept as text, so callers must parse any
     * number themselves and handle text that is not numeric.
     */
    private String classTime, headPortrait, teachMode, studentName, parentName,
            studentAge, learningTime, remarks, orderCode, parentMobile, teachType, classAntum, classAddress;
    /**
     * Kept as a String here, while DispatchOrder stores the same id as an int, so moving values
     * between the two needs a conversion.
     */
    private String dispatchOrderId;
    private String teachScope;
    private String classHour;
    /**
     * The lower and upper bounds are kept as text exactly as received; nothing in this class
     * compares them or checks their format.
     */
    private String minPrice, maxPrice;
    /**
     * A String status, whereas DispatchOrder uses an int status.
     */
    private String status;

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getStudentAge() {
        return studentAge;
    }

    public void setStudentAge(String studentAge) {
        this.studentAge = studentAge;
    }

    public String getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(String learningTime) {
        this.learningTime = learningTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getClassAntum() {
        return classAntum;
    }

    public void setClassAntum(String classAntum) {
        this.classAntum = classAntum;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClassHour() {
        // The null check comes first so that contains is never called on null. Any value
        // containing ".0" is cut at its last dot: "8.0" gives "8" and "2.00" gives "2". A value
        // such as "1.5", or null, is returned unchanged.
        if(classHour != null && classHour.contains(".0")){
            // The end index is the position of the dot, and substring excludes it, so the dot
            // itself is dropped.
            return classHour.substring(0,classHour.lastIndexOf(".") );
        }else {
            return classHour;
        }

    }

    /**
     * The raw value is stored untouched, so serialization keeps the original text and trimming
     * happens again on every read.
     */
    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getDispatchOrderId() {
        return dispatchOrderId;
    }

    public void setDispatchOrderId(String dispatchOrderId) {
        this.dispatchOrderId = dispatchOrderId;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }
}
