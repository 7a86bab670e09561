// Stand-in for the Sina Weibo SDK's sign-in callback (com.weibo.sdk.android.WeiboAuthListener).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	/** values: "access_token", "expires_in" (seconds) and "uid". */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
