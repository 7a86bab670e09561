// Stand-in for the YouMi ad SDK's recommendation banner (com.ygsuiyi.smart.SmartBannerManager): no
// ad server, so it records that it was set up and each time the banner was shown.
package com.ygsuiyi.smart;

import android.content.Context;

public class SmartBannerManager {

	public static boolean initialized = false;
	public static int shown = 0;

	public static synchronized void init(Context context) {
		initialized = true;
	}

	public static synchronized void show(Context context) {
		shown++;
	}
}
