/*
 * One reservation order with every detail it carries: order number and state, several times, the
 * product, merchant, doctor and keshi, the person and card, count, hours, unit price and total,
 * and a result message. All thirty-three values are strings and null until set; no total is
 * computed from count and unitPrice, and no field is checked against another. Being Serializable,
 * a whole record can go through Java object serialization, and XiaoFeiRecord adds its own fields
 * on top.
 */
package com.mobile.health.bean;

import java.io.Serializable;

public class YuYueRecord implements Serializable {
	/**
	 * The fixed serialVersionUID keeps a serialized record readable after compatible field
	 * changes, and XiaoFeiRecord's own UID does not replace it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * addTime, consumeTime and scheTime are stored in whatever format they arrive in, so comparing
	 * them as times needs parsing elsewhere.
	 */
	private String addTime;
	/**
	 * commentFlag and orderState are text flags, so code that decides what a record allows must
	 * compare strings and handle null.
	 */
	private String commentFlag;
	private String consumeTime;
	/**
	 * count, hours, unitPrice and totalMoney are separate strings, and totalMoney is not
	 * recalculated when count or unitPrice changes.
	 */
	private String count;
	private String doctorName;
	private String hours;
	private String id;
	private String keshi;
	private String merchantName;
	/**
	 * orderNumber is separate from id; both are text, and neither is checked for uniqueness here.
	 */
	private String orderNumber;
	private String orderState;
	private String pname;
	private String productName;
	private String productType;
	private String resultMessage;
	private String totalMoney;
	/**
	 * The fields from address through userId identify the parties and the schedule behind the
	 * order: merchant, hosId, doctor, partId and partName, scheId and scheTime, the person's
	 * persId, phone and cardNumber, and the product.
	 */
	private String address;
	/**
	 * cardNumber here is a single string, while Data_user keeps an array of them.
	 */
	private String cardNumber;
	private String doctorId;
	private String gendar;
	private String hosId;
	private String merchantAdminId;
	private String merchantId;
	private String partId;
	private String partName;
	private String persId;
	private String phone;
	private String productId;
	private String scheId;
	private String scheTime;
	private String unit;
	private String unitPrice;
	private String userId;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCommentFlag() {
		return commentFlag;
	}

	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeshi() {
		return keshi;
	}

	public void setKeshi(String keshi) {
		this.keshi = keshi;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public void setMerchantAdminId(String merchantAdminId) {
		this.merchantAdminId = merchantAdminId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public void setPersId(String persId) {
		this.persId = persId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setScheId(String scheId) {
		this.scheId = scheId;
	}

	public void setScheTime(String scheTime) {
		this.scheTime = scheTime;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
