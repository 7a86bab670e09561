// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no
// WeChat app here, so the handle it makes keeps the last request sent instead of handing it over.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * checkSignature is ignored here; the WeChat SDK uses it to verify the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}

	public static class LocalWXAPI implements IWXAPI {

		private final String mAppId;
		private String mRegistered;

		/** The last request sent, null before any. */
		public BaseReq lastReq;

		LocalWXAPI(String appId) {
			mAppId = appId;
		}

		public boolean registerApp(String appId) {
			if (appId == null || (mAppId != null && !mAppId.equals(appId))) {
				return false;
			}
			mRegistered = appId;
			return true;
		}

		public boolean sendReq(BaseReq req) {
			if (mRegistered == null) {
				return false;
			}
			lastReq = req;
			return true;
		}
	}
}
