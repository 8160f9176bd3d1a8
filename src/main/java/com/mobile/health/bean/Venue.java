/*
 * A venue: name, description, address, area name, icon, photo URLs, begin and end times, latitude,
 * longitude, distance, minimum consumption, order count, a reserve phone and viewMerchant. Every
 * value except the photo list is text, and none is parsed or computed here, so code that maps or
 * sorts venues must convert latitude, longitude and distance itself and handle null.
 */
package com.mobile.health.bean;

import java.util.List;

public class Venue {
	private String address;
	private String areaName;
	/**
	 * beginTime and endTime are separate strings, and no ordering check is made between them.
	 */
	private String beginTime;
	private String description;
	/**
	 * distance is stored as set by a caller, not derived here from latitude and longitude.
	 */
	private String distance;
	private String endTime;
	private String icon;
	private String id;
	private String latitude;
	private String longitude;
	private String minConsume;
	private String name;
	private String orderCount;
	/**
	 * getPhotoUrls hands out this same list and setPhotoUrls keeps the caller's list, so edits on
	 * either side change the venue.
	 */
	private List<String> photoUrls;
	private String reservePhone;
	private String viewMerchant;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMinConsume(String minConsume) {
		this.minConsume = minConsume;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public List<String> getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(List<String> photoUrls) {
		this.photoUrls = photoUrls;
	}

	public String getReservePhone() {
		return reservePhone;
	}

	public void setReservePhone(String reservePhone) {
		this.reservePhone = reservePhone;
	}

	public String getViewMerchant() {
		return viewMerchant;
	}

	public void setViewMerchant(String viewMerchant) {
		this.viewMerchant = viewMerchant;
	}
}
