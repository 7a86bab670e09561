// Stand-in for the YouMi ad SDK's full-screen ads (com.ygsuiyi.spot.SpotManager): no ad server, so
// it keeps whether ads were preloaded and records each time one was shown.
package com.ygsuiyi.spot;

import android.content.Context;

public class SpotManager {

	private static SpotManager sInstance;

	public static int shown = 0;

	private boolean mLoaded = false;

	public static synchronized SpotManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SpotManager();
		}
		return sInstance;
	}

	public void loadSpotAds() {
		mLoaded = true;
	}

	public void showSpotAds(Context context) {
		synchronized (SpotManager.class) {
			shown++;
		}
	}
}
