/*
 * Stores the 360 access token and user id in a private preferences file, behind one shared
 * instance. An account counts only when both values are present, and clear removes both at once.
 */
package com.alvoria.trueorfalse.sns;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 360 账号: the 360 sign-in's access token and user id that Pay360 pays with, kept in preferences.
 */
public class QiHooToken {

	private static final String PREFS = "qihoo_token";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_UID = "user_id";

	private static QiHooToken mInstance;

	private SharedPreferences mPrefs;

	public static synchronized QiHooToken getInstance(Context ctx) {
		if (mInstance == null) {
			// Using the application context keeps the shared instance from holding on to any
			// activity.
			mInstance = new QiHooToken(ctx.getApplicationContext());
		}
		return mInstance;
	}

	private QiHooToken(Context ctx) {
		mPrefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		return mPrefs.getString(KEY_TOKEN, null);
	}

	public String getUserId() {
		return mPrefs.getString(KEY_UID, null);
	}

	public boolean hasAccount() {
		return getAccessToken() != null && getUserId() != null;
	}

	public void setToken(String accessToken, String userId) {
		// commit writes before returning, so a pay right after sign-in sees the new token.
		mPrefs.edit().putString(KEY_TOKEN, accessToken).putString(KEY_UID, userId).commit();
	}

	public void clear() {
		mPrefs.edit().clear().commit();
	}
}
