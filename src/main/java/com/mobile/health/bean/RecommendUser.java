/*
 * A suggested user, with its id and two relation flags as ints and its name and icon as strings;
 * the ints start at 0 until set.
 */
package com.mobile.health.bean;

public class RecommendUser {
	/**
	 * Unlike AttentionUser, isFriend here is an int, so the two beans cannot share the code that
	 * compares it.
	 */
	private int isFriend;
	private String userIcon;
	private int userId;
	private String userName;
	private int isSelf;

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}
}
