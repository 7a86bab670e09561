package com.alvoria.sdk.base;

import android.util.DisplayMetrics;

/**
 * Screen size and density, filled once at start by init.
 */
public class KXLocalDisplay {
	public static int SCREEN_WIDTH_PIXELS;
	private static float SCREEN_DENSITY = 1f;

	public static void init(DisplayMetrics dm) {
		SCREEN_WIDTH_PIXELS = dm.widthPixels;
		SCREEN_DENSITY = dm.density;
	}

	/**
	 * Converts dp to pixels with the screen density, rounded to the nearest pixel.
	 */
	public static int getScaledWidthPixelsByDP(int dp) {
		return (int) (dp * SCREEN_DENSITY + 0.5f);
	}
}
