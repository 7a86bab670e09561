// Stand-in for the request parameters of the modified android-async-http: text, file and stream
// params, with an upload-progress Handler for multipart bodies.
package com.loopj.android.http;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Params of one request. Null values are left out. progressHandler, when set, hears
 * the bytes written of a multipart body: what 0, arg1 written so far, arg2 the total.
 */
public class RequestParams {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	public Handler progressHandler;
	private final LinkedHashMap<String, String> mUrlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, Object> mFileParams = new LinkedHashMap<String, Object>();

	public RequestParams(Map<String, String> source) {
		for (Map.Entry<String, String> e : source.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	public void put(String key, String value) {
		if (value != null) {
			mUrlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		mFileParams.put(key, new FileBody(file));
	}

	public void put(String key, InputStream stream) {
		put(key, stream, null, null);
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		mFileParams.put(key, new InputStreamBody(stream, contentType == null
				? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(contentType), fileName));
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	String getParamString() {
		return URLEncodedUtils.format(pairs(), UTF_8);
	}

	HttpEntity getEntity() {
		if (mFileParams.isEmpty()) {
			return new UrlEncodedFormEntity(pairs(), UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), text);
		}
		for (Map.Entry<String, Object> e : mFileParams.entrySet()) {
			if (e.getValue() instanceof FileBody) {
				builder.addPart(e.getKey(), (FileBody) e.getValue());
			} else {
				builder.addPart(e.getKey(), (InputStreamBody) e.getValue());
			}
		}
		HttpEntity entity = builder.build();
		return progressHandler == null ? entity : new ProgressEntity(entity, progressHandler);
	}

	private static class ProgressEntity extends HttpEntityWrapper {
		private final Handler mHandler;

		ProgressEntity(HttpEntity entity, Handler handler) {
			super(entity);
			mHandler = handler;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			final long total = getContentLength();
			super.writeTo(new FilterOutputStream(out) {
				private long mWritten;

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					mWritten += len;
					mHandler.obtainMessage(0, (int) mWritten, (int) total).sendToTarget();
				}

				@Override
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}
			});
		}
	}
}
