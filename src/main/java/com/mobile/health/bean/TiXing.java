/*
 * Five int switches, each kept exactly as set; nothing limits them to 1 or 0, so any other value
 * passed to a setter is stored as well.
 */
package com.mobile.health.bean;

import java.io.Serializable;

/**
 * Which reminders the user wants (1 on, 0 off); all start on.
 */
public class TiXing implements Serializable {
	/**
	 * The fixed serialVersionUID lets a saved TiXing be read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private int dianzan = 1;
	private int huifu = 1;
	private int pinglun = 1;
	private int siliao = 1;
	private int yuyue = 1;

	public int getDianzan() {
		return dianzan;
	}

	public void setDianzan(int dianzan) {
		this.dianzan = dianzan;
	}

	public int getHuifu() {
		return huifu;
	}

	public void setHuifu(int huifu) {
		this.huifu = huifu;
	}

	public int getPinglun() {
		return pinglun;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}

	public int getSiliao() {
		return siliao;
	}

	public void setSiliao(int siliao) {
		this.siliao = siliao;
	}

	public int getYuyue() {
		return yuyue;
	}

	public void setYuyue(int yuyue) {
		this.yuyue = yuyue;
	}
}
