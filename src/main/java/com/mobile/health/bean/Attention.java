/*
 * Data holder for one post: author id, name and icon, text, time and picture URLs, label id and
 * name, a layout type, comment and zan counts, a zanList of users, and a hasZanFlag. Every field
 * has a getter and a setter except lableId, which can only be set. Nothing is checked: numbers
 * default to 0, and lists and strings stay null until set.
 */
package com.mobile.health.bean;

import java.util.List;

public class Attention {
	private String addTime;
	private int commentCount;
	private String content;
	private int hasZanFlag;
	private int id;
	private String lableName;
	private int layoutType;
	/**
	 * Null until set, so callers must check before iterating.
	 */
	private List<String> picUrls;
	private String userIcon;
	private int userId;
	private String userName;
	private int zanCount;
	/**
	 * Holds RecommendUser entries; null until set.
	 */
	private List<RecommendUser> zanList;
	private int lableId;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHasZanFlag() {
		return hasZanFlag;
	}

	public void setHasZanFlag(int hasZanFlag) {
		this.hasZanFlag = hasZanFlag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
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

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public List<RecommendUser> getZanList() {
		return zanList;
	}

	public void setZanList(List<RecommendUser> zanList) {
		this.zanList = zanList;
	}

	/**
	 * There is no getter, so this value can be stored but not read back through this class.
	 */
	public void setLableId(int lableId) {
		this.lableId = lableId;
	}
}
