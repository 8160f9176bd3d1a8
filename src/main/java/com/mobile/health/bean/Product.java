/*
 * Holds a product with its id, name, description, icon, merchant id and name, price info, type and
 * unit type, reserved hours, count, total and a message, all as strings. It is Serializable and
 * mutable, and nothing is computed here, so totalMoney is only what a caller stored and is never
 * derived from count or priceInfo.
 */
package com.mobile.health.bean;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized products readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * count, reserveHours and totalMoney are text; any arithmetic on them needs parsing by the
	 * caller, which must handle null and non-numeric values.
	 */
	private String count;
	private String description;
	private String icon;
	private String id;
	private String merchantId;
	private String merchantName;
	private String message;
	private String name;
	private String priceInfo;
	private String reserveHours;
	private String totalMoney;
	private String type;
	private String unitType;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getReserveHours() {
		return reserveHours;
	}

	public void setReserveHours(String reserveHours) {
		this.reserveHours = reserveHours;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
}
