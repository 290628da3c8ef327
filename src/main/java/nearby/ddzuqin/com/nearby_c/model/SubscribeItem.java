package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

public class SubscribeItem implements Serializable{

private String  dispatchToTeacherId, name, headPortrait, teacherId, orderAmount,  classCount,classPrice, status, orderCode,
schoolAge, selfIntroduction;
	private String cancelFee;
	/**
	 * Both default to 0 when the fields are never set.
	 */
	private int distance, paymentStatus;
	private boolean gender;

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getCancelFee() {
		return cancelFee;
	}

	public void setCancelFee(String cancelFee) {
		this.cancelFee = cancelFee;
	}

	public String getDispatchToTeacherId() {
		return dispatchToTeacherId;
	}

	public void setDispatchToTeacherId(String dispatchToTeacherId) {
		this.dispatchToTeacherId = dispatchToTeacherId;
	}

	/**
	 * Turns the int distance into a display string. Below 1000 it is the plain number, so 850
	 * gives "850". From 1000 up it is given in thousands, rounded to one decimal, with "k"
	 * appended, so 1000 gives "1.0k" and 1234 gives "1.2k".
	 */
	public String getDistance() {

		String a = "";
		if(distance >= 1000){
			a += Math.round(distance / 100.0) / 10.0 + "k";
		}else{
			a=distance+"";
		}
		return a;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}



	/**
	 * A value whose decimals are all zeros is cut at its last dot, so "30.0" gives "30", while
	 * "12.05" is returned unchanged. Null stays null.
	 */
	public String getClassPrice() {
		if(classPrice != null && classPrice.matches(".*\\.0+")){
			return classPrice.substring(0,classPrice.lastIndexOf(".") );
		}else {
			return classPrice;
		}
	}

	public void setClassPrice(String classPrice) {
		this.classPrice = classPrice;
	}

	public String getSchoolAge() {
		return schoolAge;
	}

	public void setSchoolAge(String schoolAge) {
		this.schoolAge = schoolAge;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public String getClassCount() {
		return classCount;
	}

	public void setClassCount(String classCount) {
		this.classCount = classCount;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
