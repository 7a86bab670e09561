// Stand-in for the YouMi ad SDK's recommendation wall (com.ygsuiyi.diy.DiyManager): no ad server,
// so it records that its ad objects were set up and each time the wall was shown.
package com.ygsuiyi.diy;

import android.content.Context;

public class DiyManager {

	public static boolean initialized = false;
	public static int shown = 0;

	public static synchronized void initAdObjects(Context context) {
		initialized = true;
	}

	public static synchronized void showRecommendWall(Context context) {
		shown++;
	}
}
