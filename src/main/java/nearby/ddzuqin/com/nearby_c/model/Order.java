/*
 * Holds one order's teaching details, prices, payee name and avatar, and payment texts as a
 * serializable value object. Most values are strings. Only orderId (an int) and orderAmount (a
 * double) are numeric, so the amount can be used in arithmetic directly, while the hourly prices
 * and class hours must be parsed first.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

public class Order implements Serializable{
    /**
     * Defaults to 0 when the field is never set.
     */
    private int orderId;
    private String orderCode;
    private String classTime;
    private String classAntum;
    private String teachScope;
    private String classAddress;
    private String teachType;
    private String teachMode;
    /**
     * The trial and regular per-hour prices are kept as text. No calculation in this class links
     * them to orderAmount or classHour.
     */
    private String tryClassHourPrice;
    private String classHourPrice;
    /**
     * Kept raw, unlike Apply.getClassHour, which trims ".0" from the same kind of value.
     */
    private String classHour;
    /**
     * A double is subject to binary rounding: 0.1 + 0.2 gives 0.30000000000000004. This matters
     * when amounts are summed, shown or compared for equality.
     */
    private double orderAmount;
    private String name;
    private String headPortrait;
    /**
     * The payment description and payment content are stored and returned as free text with no
     * processing.
     */
    private String paymentDesc;
    private String paymentContent;

    public String getPaymentContent() {
        return paymentContent;
    }

    public void setPaymentContent(String paymentContent) {
        this.paymentContent = paymentContent;
    }

    public String getPaymentDesc() {
        return paymentDesc;
    }

    public void setPaymentDesc(String paymentDesc) {
        this.paymentDesc = paymentDesc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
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

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    public String getTryClassHourPrice() {
        return tryClassHourPrice;
    }

    public void setTryClassHourPrice(String tryClassHourPrice) {
        this.tryClassHourPrice = tryClassHourPrice;
    }

    public String getClassHourPrice() {
        return classHourPrice;
    }

    public void setClassHourPrice(String classHourPrice) {
        this.classHourPrice = classHourPrice;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    /**
     * Any double is stored as given, including negative values and NaN.
     */
    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
