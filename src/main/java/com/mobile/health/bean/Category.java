/*
 * Mutable holder for a category's int id and content type, its name and icon, and a boolean flag;
 * these start as 0, null or false until set.
 */
package com.mobile.health.bean;

public class Category {
	private int id;
	private String name;
	private boolean must_setting;
	private int contentType;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMust_setting() {
		return must_setting;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
