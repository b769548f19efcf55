package com.cyveren.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down by powers of two toward a preferred width. Data that is not an image
 * gives null.
 */
public class BitmapTools {

	public static Bitmap getBitmap(byte[] data, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels; the second decodes at the
		// chosen sample.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Bounds of 0 or less mean the data is not an image, so the full decode is skipped.
		if (!setSampleSize(options, width)) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap getBitmap(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (!setSampleSize(options, width)) {
			return null;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Halves the size while the result stays at least the preferred width, e.g. 1000 px toward
	 * 300 px decodes at 500 px. Returns false when the bounds could not be read.
	 */
	private static boolean setSampleSize(BitmapFactory.Options options, int width) {
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// A width of 0 or less keeps full size. The result never falls below the preferred width:
		// 1000 toward 300 tries 500 (kept), then 250 (too small), so the sample is 2.
		while (width > 0 && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		// Without this, the second pass with the same options would again read only the bounds.
		options.inJustDecodeBounds = false;
		return true;
	}
}
