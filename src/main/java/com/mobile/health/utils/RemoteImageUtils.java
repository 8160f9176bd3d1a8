/*
 * Cuts the centered square of a bitmap into a circle with transparent corners, using a circular
 * mask and SRC_IN.
 */
package com.mobile.health.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class RemoteImageUtils {

	/** The largest circle in the middle of bitmap, transparent around it. */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), d = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Shifts the source so its center lands on the circle's: a 300x200 bitmap gives d = 200
		// and is drawn at (-50, 0).
		canvas.drawBitmap(bitmap, -(w - d) / 2f, -(h - d) / 2f, paint);
		return out;
	}
}
