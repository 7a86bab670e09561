package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file; init must run before any other call.
 */
public class PreferenceUtils {
	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = context.getApplicationContext().getSharedPreferences("kx_preferences",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences() {
		return sPreferences;
	}

	public static SharedPreferences.Editor getEditor() {
		return sPreferences.edit();
	}
}
