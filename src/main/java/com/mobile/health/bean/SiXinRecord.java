/*
 * One message record between two users: the sender's id, name and icon, the receiver's id, name
 * and icon, the content, a time, a count and an id. Every field is a mutable string and null until
 * set.
 */
package com.mobile.health.bean;

public class SiXinRecord {
	private String addTime;
	private String content;
	private String fromUserIcon;
	/**
	 * isSelfSend is a text flag, not a boolean, and which side belongs to the current user is read
	 * from it rather than worked out here by comparing ids.
	 */
	private String isSelfSend;
	private String count;
	private String fromUserId;
	private String fromUserName;
	private String id;
	private String toUserIcon;
	private String toUserId;
	private String toUserName;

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

	public String getFromUserIcon() {
		return fromUserIcon;
	}

	public void setFromUserIcon(String fromUserIcon) {
		this.fromUserIcon = fromUserIcon;
	}

	public String getIsSelfSend() {
		return isSelfSend;
	}

	public void setIsSelfSend(String isSelfSend) {
		this.isSelfSend = isSelfSend;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setToUserIcon(String toUserIcon) {
		this.toUserIcon = toUserIcon;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
