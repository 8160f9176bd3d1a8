/*
 * Center-crops and downscales bitmaps, and saves them through FileUtils under a name taken from
 * the current time.
 */
package com.mobile.health.utils;

import java.io.IOException;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapUtil {

	/**
	 * Cuts the middle of src to the target's aspect ratio and scales it down to the target size, so
	 * a view that stretches it to that size shows it undistorted.
	 */
	public static Bitmap getBitmap(Bitmap src, ImageSize size) {
		int w = src.getWidth(), h = src.getHeight();
		int cw = w, ch = h;
		// The aspect ratios are compared by cross-multiplying as long values, avoiding division.
		// For example, 400x300 into 100x100 gives 400*100 > 300*100, so the source is wider and cw
		// becomes 300; the 300x300 crop starts at x 50 and is then scaled to 100x100.
		if ((long) w * size.getHeight() > (long) h * size.getWidth()) {
			cw = Math.max(1, h * size.getWidth() / size.getHeight());
		} else {
			ch = Math.max(1, w * size.getHeight() / size.getWidth());
		}
		Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
		// A crop no wider than the target is returned as is and never enlarged: 80x60 into 100x100
		// gives a 60x60 crop.
		if (cw <= size.getWidth()) {
			return crop;
		}
		return Bitmap.createScaledBitmap(crop, size.getWidth(), size.getHeight(), true);
	}

	/** Saves bm under a new name in the app's folder and returns the path, "" if it could not be written. */
	public static String saveToLocal(Bitmap bm) {
		String name = String.valueOf(System.currentTimeMillis());
		try {
			return FileUtils.saveBitmap(bm, name);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
