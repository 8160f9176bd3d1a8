/*
 * One conversation entry: the friend's id, name and icon, a content text, a time, a count and an
 * id, all strings with no checks and null until set.
 */
package com.mobile.health.bean;

public class Message {
	private String addTime;
	private String content;
	/**
	 * count is text; a caller that needs a number must parse it and cope with null or non-numeric
	 * values.
	 */
	private String count;
	private String friendIcon;
	private String friendId;
	private String friendName;
	private String id;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getFriendIcon() {
		return friendIcon;
	}

	public void setFriendIcon(String friendIcon) {
		this.friendIcon = friendIcon;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setId(String id) {
		this.id = id;
	}
}
