/*
 * Extends YuYueRecord with three more string fields, inheriting all of its fields and its
 * Serializable form.
 */
package com.mobile.health.bean;

/**
 * A consumption record: a reservation record with the reserved hours, the money in words and
 * whether it was paid online.
 */
public class XiaoFeiRecord extends YuYueRecord {
	/**
	 * This serialVersionUID versions the subclass's own fields separately from YuYueRecord's.
	 */
	private static final long serialVersionUID = 1L;
	private String reserveHours;
	private String totalMoney_cn;
	private String onlineFlag;

	public void setReserveHours(String reserveHours) {
		this.reserveHours = reserveHours;
	}

	public String getTotalMoney_cn() {
		return totalMoney_cn;
	}

	public void setTotalMoney_cn(String totalMoney_cn) {
		this.totalMoney_cn = totalMoney_cn;
	}

	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}
}
