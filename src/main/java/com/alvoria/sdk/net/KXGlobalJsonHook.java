package com.alvoria.sdk.net;

import com.alvoria.sdk.utils.KXJson;

/**
 * Sees the "result" of every successful response.
 */
public interface KXGlobalJsonHook {
	void globalJsonHook(KXJson resultJson, KXDataTask task);
}
