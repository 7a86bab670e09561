/*
 * Receives the answer to a Weibo request and only writes it to the log: the response on success,
 * the message on an I/O failure, and the status code plus message on an API error.
 */
package com.alvoria.trueorfalse.sns;

import android.content.Context;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 微博上传结果: logs the outcome of a status upload (the answer comes on a worker thread).
 */
public class SinaUploadListener implements RequestListener {

	private static final String TAG = "SinaUploadListener";

	/**
	 * ShareFragment passes no context: the outcome is only logged.
	 */
	public SinaUploadListener(Context ctx) {
	}

	@Override
	public void onComplete(String response) {
		Log.i(TAG, "uploaded: " + response);
	}

	@Override
	public void onIOException(IOException e) {
		Log.w(TAG, "upload failed, io: " + e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		Log.w(TAG, "upload failed, weibo " + e.getStatusCode() + ": " + e.getMessage());
	}
}
