/*
 * Holds one comment: its text, id and time as strings, a list of picture URLs, and the author's
 * id, name and icon; every field is mutable and null until set.
 */
package com.mobile.health.bean;

import java.util.List;

public class Comment {
	private String addTime;
	private String content;
	private String id;
	/**
	 * getPicUrls returns this same list and setPicUrls keeps the caller's list, so changes made
	 * through either side show up in the bean.
	 */
	private List<String> picUrls;
	private String userIcon;
	private String userId;
	private String userName;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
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
