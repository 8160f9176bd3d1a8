package com.mobile.health.bean;

import java.io.Serializable;

public class TiXing implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dianzan;
	private int huifu;
	private int pinglun;
	private int siliao;
	private int yuyue;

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
