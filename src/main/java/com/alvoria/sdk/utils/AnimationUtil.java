package com.alvoria.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.alvoria.trueorfalse.R;

public class AnimationUtil {
	/**
	 * Starts the intent with a transition picked by code: 1 opens from the right and 2 closes to
	 * the right; 3 opens from the bottom and 4 closes to the bottom. The other screen holds still.
	 */
	public static void startActivity(Activity activity, Intent intent, int code) {
		activity.startActivity(intent);
		switch (code) {
		case 1:
			activity.overridePendingTransition(R.anim.activity_from_right, R.anim.activity_hold);
			break;
		case 2:
			activity.overridePendingTransition(R.anim.activity_hold, R.anim.activity_to_right);
			break;
		case 3:
			activity.overridePendingTransition(R.anim.activity_from_bottom, R.anim.activity_hold);
			break;
		case 4:
			activity.overridePendingTransition(R.anim.activity_hold, R.anim.activity_to_bottom);
			break;
		default:
			break;
		}
	}
}
