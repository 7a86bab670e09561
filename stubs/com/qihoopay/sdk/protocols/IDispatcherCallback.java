// Stand-in for the 360 (Qihoo) SDK's result callback (com.qihoopay.sdk.protocols.IDispatcherCallback).
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {

	/** data: a JSON object text with "error_code" (0 is success), "error_msg" and "data". */
	void onFinished(String data);
}
