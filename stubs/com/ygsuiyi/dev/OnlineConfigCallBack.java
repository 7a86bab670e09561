// Stand-in for the YouMi ad SDK's online-config callback (com.ygsuiyi.dev.OnlineConfigCallBack).
package com.ygsuiyi.dev;

public interface OnlineConfigCallBack {

	void onGetOnlineConfigSuccessful(String key, String value);

	void onGetOnlineConfigFailed(String key);
}
