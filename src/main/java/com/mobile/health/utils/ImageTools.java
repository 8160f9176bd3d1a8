/*
 * A single step between a camera result and BitmapUtil.saveToLocal, returning that method's path
 * or "".
 */
package com.mobile.health.utils;

import android.content.Intent;
import android.graphics.Bitmap;

public class ImageTools {

	/**
	 * Saves the picture and returns its path. Without bm, the thumbnail the camera put into the
	 * result is saved.
	 */
	public static String savaPhotoToLocal(Intent data, Bitmap bm) {
		// A bitmap passed in always wins over the Intent's extra.
		if (bm == null && data != null) {
			bm = data.getParcelableExtra("data");
		}
		return BitmapUtil.saveToLocal(bm);
	}
}
