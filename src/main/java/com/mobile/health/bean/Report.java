/*
 * One measurement report: its id and record number, where and when the measurement was taken, the
 * person's name, phone and persId, a result text and a read state. Every value is stored exactly
 * as given, so measureTime keeps the format it arrived in and physicalResult is not interpreted
 * here.
 */
package com.mobile.health.bean;

public class Report {
	private String id;
	private String locationName;
	private String measureTime;
	private String mobilePhone;
	private String persId;
	private String physicalResult;
	/**
	 * readState is text, so code that decides whether a report counts as read must compare
	 * strings.
	 */
	private String readState;
	private String recordNo;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(String measureTime) {
		this.measureTime = measureTime;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPersId() {
		return persId;
	}

	public void setPersId(String persId) {
		this.persId = persId;
	}

	public String getPhysicalResult() {
		return physicalResult;
	}

	public void setPhysicalResult(String physicalResult) {
		this.physicalResult = physicalResult;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}

	public String getRecordNo() {
		return recordNo;
	}

	public void setRecordNo(String recordNo) {
		this.recordNo = recordNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
