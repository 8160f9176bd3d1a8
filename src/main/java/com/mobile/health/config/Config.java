/*
 * Every member is a public static field, so any class can read or replace a value at any time and
 * all screens see the same value; nothing here synchronizes access or resets anything.
 */
package com.mobile.health.config;

import java.util.ArrayList;
import java.util.List;

import com.mobile.health.bean.TiXing;

/**
 * App-wide settings and the state that screens hand to each other.
 */
public class Config {
	/** The backend, ending with "/"; the setting health.url points it elsewhere. */
	public static String URL = System.getProperty("health.url", "http://127.0.0.1:8090/");
	public static String myPreferencesName = "health";
	/** The newest version and its download path, as the server reported them. */
	public static String Version = "";
	public static String Path = "";
	/** The last location fix, null before the first. */
	public static String latitude;
	public static String longitude;
	public static TiXing tx = new TiXing();
	public static String comefrom = "";
	public static String att_type = "attention";
	/**
	 * tupian and addpicIds are shared mutable lists, so a screen must clear them itself or stale
	 * entries remain for the next one.
	 */
	public static List<String> tupian = new ArrayList<String>();
	public static String image_url = "";
	public static String addcontent = "";
	public static List<Integer> addpicIds = new ArrayList<Integer>();
	public static String piccomefrom = "";
}
