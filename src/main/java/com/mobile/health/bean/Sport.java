/*
 * One sport entry with id, name, type and icon, all strings held as given with no checks, each
 * null until set.
 */
package com.mobile.health.bean;

public class Sport {
	private String icon;
	private String id;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
