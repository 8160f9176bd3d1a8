/*
 * Resolves one folder on external storage and writes bitmaps into it as JPEG; init only creates
 * the folder, and saveBitmap calls it first, so a save works even if init never ran.
 */
package com.mobile.health.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * The folder where the app keeps the pictures it makes.
 */
public class FileUtils {

	private static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "health");
	}

	public static void init() {
		dir().mkdirs();
	}

	/** Writes bm as JPEG to name.jpg in the folder and returns its path. */
	public static String saveBitmap(Bitmap bm, String name) throws IOException {
		init();
		File file = new File(dir(), name + ".jpg");
		// An existing file with the same name is replaced, and the stream is closed in finally
		// even when compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
