// Stand-in for the YouMi ad SDK (packaged as com.ygsuiyi): AdManager keeps the app's ad settings and
// answers online-config queries from a local table that a test can fill; with nothing set a query
// fails, so ads stay off.
package com.ygsuiyi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ygsuiyi.dev.OnlineConfigCallBack;

import java.util.HashMap;

public class AdManager {

	private static AdManager sInstance;

	/** The online config: key to value. Empty by default. */
	public static final HashMap<String, String> onlineConfig = new HashMap<String, String>();

	private String mAppId;
	private String mAppSecret;
	private boolean mTestMode;

	public static synchronized AdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdManager();
		}
		return sInstance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		mAppId = appId;
		mAppSecret = appSecret;
		mTestMode = testMode;
	}

	/** Answers on the main thread, after the call returns, like a network reply. */
	public void asyncGetOnlineConfig(final String key, final OnlineConfigCallBack callback) {
		final String value;
		synchronized (onlineConfig) {
			value = onlineConfig.get(key);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (value == null) {
					callback.onGetOnlineConfigFailed(key);
				} else {
					callback.onGetOnlineConfigSuccessful(key, value);
				}
			}
		});
	}
}
