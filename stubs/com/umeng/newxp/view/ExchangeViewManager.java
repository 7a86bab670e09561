// Stand-in for the Umeng exchange (app-recommendation ad) SDK's view manager
// (com.umeng.newxp.view.ExchangeViewManager): no ad server, so a show only records what was shown.
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	/** How many ad views were shown, and the type of the last one. */
	public static int shown = 0;
	public static int lastType = -1;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int type, View anchor, Drawable... icons) {
		synchronized (ExchangeViewManager.class) {
			shown++;
			lastType = type;
		}
	}
}
