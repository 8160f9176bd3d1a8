/*
 * A course category with id, name, icon and content type, all strings and null until set; unlike
 * Category, its id and contentType are text rather than ints.
 */
package com.mobile.health.bean;

public class CourseSort {
	private String contentType;
	private String icon;
	private String id;
	private String name;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
