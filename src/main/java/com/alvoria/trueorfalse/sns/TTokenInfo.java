/*
 * Persists one Weibo token and its expiry time in a private preferences file reached through
 * TApplication.INSTANCE, which must exist before any call. Reads rebuild the token and hand it out
 * only while its session is valid; unBind wipes both values.
 */
package com.alvoria.trueorfalse.sns;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvoria.trueorfalse.activity.TApplication;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博授权信息: the Weibo token, kept in the app's preferences across restarts.
 */
public class TTokenInfo {

	private static final String PREFS = "sina_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES = "expires_time";

	private static TTokenInfo mInstance;

	public static synchronized TTokenInfo getInstance() {
		if (mInstance == null) {
			mInstance = new TTokenInfo();
		}
		return mInstance;
	}

	private SharedPreferences prefs() {
		return TApplication.INSTANCE.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The stored token, or null when unbound or when it has expired.
	 */
	public Oauth2AccessToken getToken() {
		String text = prefs().getString(KEY_TOKEN, "");
		if (text.length() == 0) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(text);
		token.setExpiresTime(prefs().getLong(KEY_EXPIRES, 0));
		// An expired token also comes back as null, so callers never need their own expiry check.
		return token.isSessionValid() ? token : null;
	}

	public void setToken(Oauth2AccessToken token) {
		prefs().edit().putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES, token.getExpiresTime()).commit();
	}

	public void unBind() {
		prefs().edit().clear().commit();
	}
}
