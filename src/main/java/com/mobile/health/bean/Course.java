/*
 * One course item: id, title, add time, picture URL and course URL, all plain strings with no
 * parsing or checks, so the add time keeps whatever format it was given and each value is null
 * until set.
 */
package com.mobile.health.bean;

public class Course {
	private String addTime;
	private String courseUrl;
	private String id;
	private String picUrl;
	private String title;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCourseUrl() {
		return courseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		this.courseUrl = courseUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
