/*
 * Forwards to AddTopicActivity.getimage, so its behavior and failure cases are exactly those of
 * that method.
 */
package com.mobile.health.utils;

import android.graphics.Bitmap;

import com.mobile.health.activity.dynamic.AddTopicActivity;

public class ImageCompressUtil {

	/** The picture at path, down-sampled and compressed to at most size MB; null if unreadable. */
	public static Bitmap getimage(String path, int size) {
		return AddTopicActivity.getimage(path, size);
	}
}
