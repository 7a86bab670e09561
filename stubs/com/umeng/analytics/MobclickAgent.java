// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): no statistics server
// here, so events are counted in memory and there is no online config to fetch.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	/** Every event recorded, as "id" or "id:label", in the order they came. */
	public static final List<String> events = new ArrayList<String>();

	public static synchronized void updateOnlineConfig(Context context) {
		// No config server: the local (empty) config stands as the latest.
		Log.i("MobclickAgent", "online config updated for " + context.getPackageName());
	}

	public static synchronized void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static synchronized void onEvent(Context context, String eventId, String label) {
		events.add(eventId + ":" + label);
	}

	/** acc: how many times the event happened. */
	public static synchronized void onEvent(Context context, String eventId, int acc) {
		for (int i = 0; i < acc; i++) {
			events.add(eventId);
		}
	}
}
