// Stand-in for the YouMi ad SDK's offer wall (com.ygsuiyi.offers.OffersManager): no ad server, so
// it keeps the user id and launch state and records each time the wall was shown.
package com.ygsuiyi.offers;

import android.content.Context;

public class OffersManager {

	private static OffersManager sInstance;

	public static int shown = 0;

	private boolean mLaunched = false;
	private String mUserId;

	public static synchronized OffersManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OffersManager();
		}
		return sInstance;
	}

	public void onAppLaunch() {
		mLaunched = true;
	}

	public void setCustomUserId(String userId) {
		mUserId = userId;
	}

	public void showOffersWall() {
		synchronized (OffersManager.class) {
			shown++;
		}
	}

	public void onAppExit() {
		mLaunched = false;
	}
}
