// Stand-in for the response handler of the modified android-async-http: the two callbacks
// KXRequestManager overrides, run on the Looper of the thread that made the handler.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Callbacks arrive on the Looper of the thread that created the handler (the main one when that
 * thread has none), never for a request that was cancelled.
 */
public abstract class AsyncHttpResponseHandler {
	private final Handler mHandler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public abstract void onSuccess(String content, AsyncHttpRequest request);

	/**
	 * error is the IOException, or an HttpResponseException for an HTTP status of 300 or more
	 * (content then holds the body).
	 */
	public abstract void onFailure(Throwable error, String content, AsyncHttpRequest request);

	void sendSuccess(final String content, final AsyncHttpRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCancelled()) {
					onSuccess(content, request);
				}
			}
		});
	}

	void sendFailure(final Throwable error, final String content, final AsyncHttpRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCancelled()) {
					onFailure(error, content, request);
				}
			}
		});
	}
}
