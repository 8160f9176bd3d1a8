/*
 * Holds one contact's name, phone, address, identity text and id as mutable strings; being
 * Serializable, it can be turned into text by ObjectUtil.object2String.
 */
package com.mobile.health.bean;

import java.io.Serializable;

public class Contacts implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized contacts readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String id;
	private String identity;
	private String name;
	private String phone;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
