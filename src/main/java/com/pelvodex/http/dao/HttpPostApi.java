/*
 * Sends one form POST per call on a new DefaultHttpClient and reads the body as UTF-8 only for
 * status 200; any other status gives null without reading the body. The call blocks, so it belongs
 * off the main thread.
 */
package com.pelvodex.http.dao;

import com.pelvodex.paymentcenter.util.PaymentConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 用HttpClient以UTF-8表单POST参数，状态200时返回内容，否则返回null
 */
public class HttpPostApi implements HttpApi {

	@Override
	public String getUrlContentString(String url, String[] names,
			String[] values) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// names and values are parallel arrays; values must be at least as long as names, or the
		// loop throws.
		for (int i = 0; i < names.length; i++) {
			params.add(new BasicNameValuePair(names[i], values[i]));
		}
		HttpPost post = new HttpPost(PaymentConstants.serverUrl(url));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		return null;
	}
}
