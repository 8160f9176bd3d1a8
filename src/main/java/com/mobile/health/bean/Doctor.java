/*
 * A doctor's id, name, picture, description, skills and a reservation flag as mutable strings;
 * being Serializable, a whole Doctor can go through Java object serialization, such as
 * ObjectUtil's Base64 text form.
 */
package com.mobile.health.bean;

import java.io.Serializable;

public class Doctor implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized doctors readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * canReserve is a string flag, not a boolean, so code that tests it must compare text values.
	 */
	private String canReserve;
	private String description;
	private String doctorId;
	private String doctorName;
	private String doctorPic;
	private String skilled;

	public String getCanReserve() {
		return canReserve;
	}

	public void setCanReserve(String canReserve) {
		this.canReserve = canReserve;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorPic() {
		return doctorPic;
	}

	public void setDoctorPic(String doctorPic) {
		this.doctorPic = doctorPic;
	}

	public String getSkilled() {
		return skilled;
	}

	public void setSkilled(String skilled) {
		this.skilled = skilled;
	}
}
