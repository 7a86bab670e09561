// Stand-in for the Sina Weibo SDK's OAuth2 token (com.weibo.sdk.android.Oauth2AccessToken): the
// access token and the time it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String mToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as the sign-in answers it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		// An expiry time of 0 means expired here; the Weibo SDK treats 0 as never expiring.
		return mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}
}
