// Stand-in for the modified android-async-http (com.loopj.android.http) the SDK was built against:
// only the members KXRequestManager and PayManager call, doing real HTTP with httpclient 4.5.
package com.loopj.android.http;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Sends requests on a thread pool. Every request issued stays in httpRequests until its owner
 * removes it; the list may be changed while it is being iterated.
 */
public class AsyncHttpClient {
	public final List<AsyncHttpRequest> httpRequests = new CopyOnWriteArrayList<AsyncHttpRequest>();
	private final ExecutorService mThreadPool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});
	// http only: httpclient's SSL factory clashes with the old org.apache.http.conn.ssl classes
	// that android.jar still carries, and the game's server speaks plain http.
	private final CloseableHttpClient mHttpClient = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(30 * 1000)
					.setSocketTimeout(60 * 1000).build())
			.build();

	/**
	 * context is ignored here, unlike android-async-http, which files requests under it for
	 * cancelRequests.
	 */
	public AsyncHttpRequest get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		return send(new HttpGet(getUrlWithQueryString(url, params)), handler);
	}

	/**
	 * The params go in the body: url-encoded, or multipart when they hold files or streams.
	 */
	public AsyncHttpRequest post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		HttpPost post = new HttpPost(url);
		post.setEntity(params.getEntity());
		return send(post, handler);
	}

	private AsyncHttpRequest send(HttpUriRequest request, AsyncHttpResponseHandler handler) {
		AsyncHttpRequest req = new AsyncHttpRequest(mHttpClient, request, handler);
		httpRequests.add(req);
		req.futureRef = new WeakReference(mThreadPool.submit(req));
		return req;
	}

	/**
	 * url plus "?" and the url-encoded params.
	 */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		// Always adds "?" and reads params, unlike android-async-http, which returns url unchanged
		// for null params and joins with "&" when url already holds a query.
		return url + "?" + params.getParamString();
	}
}
