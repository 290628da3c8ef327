/*
 * Carries one order of the parent as plain properties. DorderDeatil extends it with a status
 * timeline, so any property added here also appears in the detail. It is Serializable, so an order
 * can be put in an Intent or Bundle as an extra; every field is an int, a boolean or a String, all
 * of which serialize.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * An order of the parent. tousuId is the after-sale id, 0 while there is none.
 */
public class DOrder implements Serializable {
    /**
     * The numeric id, separate from the String orderCode. GoOnClass names its code field orderId,
     * but that value corresponds to orderCode, not to this int.
     */
    private int orderId;
    private String orderCode;
    /**
     * teacherId is a String while orderId is an int, so the two ids cannot be compared or swapped
     * without a conversion.
     */
    private String teacherId;
    /**
     * An int code. The OrderStatus steps of the detail timeline carry the same kind of int status.
     */
    private int status;
    /**
     * refund is kept as a flag of its own, apart from the status code.
     */
    private boolean refund;
    /**
     * Because tousuId is an int, "no after-sale" can only be a value (0), never null; test it with
     * != 0.
     */
    private int tousuId;
    /**
     * Both money values are Strings, so parse them before comparing amount with paymentAmount or
     * doing any arithmetic on them.
     */
    private String amount;
    private String paymentAmount;
    private String headPortrait;
    private String name;
    private String teachMode;
    private String teachType;
    /**
     * classTime, classHour and classAntum are kept as received Strings; nothing here converts them
     * into numbers or times.
     */
    private String classTime;
    private String classHour;
    private String classAntum;
    private String teachScope;
    private String classAddress;
    private String mobile;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public int getTousuId() {
        return tousuId;
    }

    public void setTousuId(int tousuId) {
        this.tousuId = tousuId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getClassAntum() {
        return classAntum;
    }

    public void setClassAntum(String classAntum) {
        this.classAntum = classAntum;
    }

    public String getTeachScope() {
        return teachScope;
    }

    public void setTeachScope(String teachScope) {
        this.teachScope = teachScope;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
