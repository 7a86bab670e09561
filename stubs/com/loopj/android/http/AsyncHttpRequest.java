// Stand-in for the request class of the modified android-async-http: runs one call and keeps
// the body it received.
package com.loopj.android.http;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * userInfo is free for the sender; futureRef holds the running job, for cancelling it. The body of
 * the answer is in responseBody by the time the handler hears of it.
 */
public class AsyncHttpRequest implements Runnable {
	public Hashtable<String, Object> userInfo;
	public WeakReference<Future<?>> futureRef;
	public volatile String responseBody;
	private final CloseableHttpClient mClient;
	private final HttpUriRequest mRequest;
	private final AsyncHttpResponseHandler mHandler;

	AsyncHttpRequest(CloseableHttpClient client, HttpUriRequest request,
			AsyncHttpResponseHandler handler) {
		mClient = client;
		mRequest = request;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			// One attempt only: an IOException goes straight to sendFailure, whereas
			// android-async-http first retries through its retry handler.
			HttpResponse response = mClient.execute(mRequest);
			StatusLine status = response.getStatusLine();
			responseBody = response.getEntity() == null ? ""
					: EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status.getStatusCode() >= 300) {
				mHandler.sendFailure(new HttpResponseException(status.getStatusCode(),
						status.getReasonPhrase()), responseBody, this);
			} else {
				mHandler.sendSuccess(responseBody, this);
			}
		} catch (IOException e) {
			mHandler.sendFailure(e, null, this);
		}
	}

	boolean isCancelled() {
		Future<?> f = futureRef == null ? null : futureRef.get();
		return f != null && f.isCancelled();
	}
}
