// Stand-in for the Sina Weibo SDK's sign-in (com.weibo.sdk.android.Weibo): a plain sign-in service.
// There is no Weibo server or user here, so sign-in is cancelled unless a test signed an account in
// with signInAs; then it issues a fresh token for that account.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {

	private static Weibo sInstance;
	private static String sSignedInUid;

	/** Seconds an issued token lasts. */
	public static final long TOKEN_LIFETIME = 30L * 24 * 3600;

	private String mAppKey;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		return sInstance;
	}

	/** A test's own call: the account that the next sign-ins accept; null signs out. */
	public static synchronized void signInAs(String uid) {
		sSignedInUid = uid;
	}

	/** Answers on the main thread, after the call returns. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		final String uid;
		synchronized (Weibo.class) {
			uid = sSignedInUid;
		}
		final String appKey = mAppKey;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (appKey == null || appKey.length() == 0) {
					listener.onWeiboException(new WeiboException("no app key", 400));
				} else if (uid == null) {
					listener.onCancel();
				} else {
					Bundle values = new Bundle();
					values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
					values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
					values.putString("uid", uid);
					listener.onComplete(values);
				}
			}
		});
	}
}
