/*
 * One comment on a topic: its own id, the topic id and a commentId, the author's id, name and
 * icon, the target user's id and name, the content and a time. Ids are ints that start at 0, and
 * the texts start null.
 */
package com.mobile.health.bean;

public class TopicComment {
	private String addTime;
	/**
	 * commentId and targetUserId are separate from id and userId; when they are never set they
	 * hold 0, which callers cannot tell apart from a real value of 0.
	 */
	private int commentId;
	private String content;
	private int id;
	private String targetUserName;
	private int topicId;
	private String userIcon;
	private int userId;
	private String userName;
	private int targetUserId;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTargetUserName() {
		return targetUserName;
	}

	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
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

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}
}
