/*
 * Scales bitmaps with bilinear filtering, which smooths the result at some cost in time.
 */
package com.alvoria.trueorfalse.utils;

import android.graphics.Bitmap;

public class ViewUtil {

	/**
	 * The bitmap scaled to width x height.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
