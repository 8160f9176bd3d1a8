/*
 * Pairs Java object serialization with Base64, so only text made by object2String round-trips
 * through string2Object.
 */
package com.mobile.health.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.util.Base64;

/**
 * Turns a Serializable object into Base64 text for the preferences and back.
 */
public class ObjectUtil {

	/**
	 * The object and everything it references must be Serializable, or writeObject throws.
	 */
	public static String object2String(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing before toByteArray flushes buffered data, so the Base64 text holds the whole
		// object.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/** Throws on text that holds no object, "" included. */
	public static Object string2Object(String text) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
