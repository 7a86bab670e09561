package com.alvoria.trueorfalse.utils;

import android.graphics.Bitmap;

public class ViewUtil {

	/**
	 * The bitmap scaled to width x height; the same bitmap when it already has that size.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0
				|| (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
