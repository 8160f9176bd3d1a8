/*
 * Holds one user's id, name, icon reference and two relation flags as plain mutable text with no
 * validation; each field stays null until its setter runs.
 */
package com.mobile.health.bean;

public class AttentionUser {
	/**
	 * isFriend is text, not a boolean or number, so callers compare it as a string.
	 */
	private String isFriend;
	private String isSelf;
	private String userIcon;
	private String userId;
	private String userName;

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
