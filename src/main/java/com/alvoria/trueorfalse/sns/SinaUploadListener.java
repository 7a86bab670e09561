package com.alvoria.trueorfalse.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alvoria.trueorfalse.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 微博上传结果: logs the outcome of a status upload; with a context, a failure also shows the
 * network error toast (the answer comes on a worker thread).
 */
public class SinaUploadListener implements RequestListener {

	private static final String TAG = "SinaUploadListener";

	private Context mCtx;

	public SinaUploadListener(Context ctx) {
		mCtx = ctx;
	}

	@Override
	public void onComplete(String response) {
		Log.i(TAG, "uploaded: " + response);
	}

	@Override
	public void onIOException(IOException e) {
		failed("io: " + e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		failed("weibo " + e.getStatusCode() + ": " + e.getMessage());
	}

	private void failed(String why) {
		Log.w(TAG, "upload failed, " + why);
		if (mCtx != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(mCtx, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
