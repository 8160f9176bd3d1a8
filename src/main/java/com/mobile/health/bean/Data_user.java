/*
 * A plain public-field record with no getters, so callers read and write userId, token and the
 * rest directly; the full constructor assigns all eleven values in parameter order, while the
 * empty one leaves every field null.
 */
package com.mobile.health.bean;

import java.io.Serializable;

/**
 * The logged-in user, kept by MyApplication.
 */
public class Data_user implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String address;
	public String userName;
	public String mobilePhone;
	public String loginName;
	public String[] cardNumber;
	public String persId;
	public String token;
	public String icon;
	public String iconPicId;
	public String realName;

	public Data_user() {
	}

	public Data_user(String userId, String address, String userName,
			String mobilePhone, String loginName, String[] cardNumber,
			String persId, String token, String icon, String iconPicId,
			String realName) {
		this.userId = userId;
		this.address = address;
		this.userName = userName;
		this.mobilePhone = mobilePhone;
		this.loginName = loginName;
		// The caller's array itself is stored, so later changes to that array show through in
		// cardNumber.
		this.cardNumber = cardNumber;
		this.persId = persId;
		this.token = token;
		this.icon = icon;
		this.iconPicId = iconPicId;
		this.realName = realName;
	}
}
