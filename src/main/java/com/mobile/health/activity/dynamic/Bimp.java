/*
 * Keeps the picked pictures as static state, so every screen reads and changes the same selection.
 * revitionImageSize turns a path into a bitmap whose sides are at most 1000 px. PhotoActivity's
 * delete lowers max as it removes from both lists.
 */
package com.mobile.health.activity.dynamic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a new topic, shared by Test, TestPicActivity and PhotoActivity:
 * drr holds the file paths, bmp the decoded pictures of the first max paths.
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	// Decodes the file at path, halving it until neither side exceeds 1000 px. A file that is not
	// a picture fails like one that cannot be read.
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the first decode fills only outWidth and outHeight and returns
		// no bitmap. That pass uses up the stream, so the file is opened again.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Counts halvings. A 3000×2000 picture ends at i=2, since 3000>>1=1500 is still over 1000
		// but 3000>>2=750 is not.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		// The decoder subsamples by this factor on each side, so i=2 gives 4 and turns 3000×2000
		// into 750×500.
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		return bitmap;
	}
}
