/*
 * Opens the Weibo OAuth2 authorization and handles its three outcomes. A valid token is saved
 * locally and then sent to the application; an error is logged and shown as a toast; a cancel is
 * only logged.
 */
package com.alvoria.trueorfalse.sns;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alvoria.trueorfalse.activity.TApplication;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博登录: signs in through Weibo OAuth2, keeps the token in TTokenInfo and reports it to the
 * game server through TApplication.setToken.
 */
public class SinaWeiBo {

	private static final String TAG = "SinaWeiBo";
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://share.example/app";

	private Context mCtx;

	public SinaWeiBo(Context ctx) {
		mCtx = ctx;
	}

	public void authorize() {
		Weibo.getInstance(APP_KEY, REDIRECT_URL).authorize(mCtx, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				String uid = values.getString("uid");
				Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"),
						values.getString("expires_in"));
				// A token that is not a valid session is dropped with no toast, so the user sees
				// nothing happen.
				if (token.isSessionValid()) {
					// Saved before reporting, so the token is already stored by the time
					// TApplication.setToken runs.
					TTokenInfo.getInstance().setToken(token);
					TApplication.INSTANCE.setToken(token.getToken(), uid);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Log.w(TAG, "authorize failed: " + e.getMessage());
				Toast.makeText(mCtx, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "authorize cancelled");
			}
		});
	}
}
