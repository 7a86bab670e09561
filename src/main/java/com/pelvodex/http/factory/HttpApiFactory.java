/*
 * Hands out a new HttpPostApi on every call; the type argument is not read.
 */
package com.pelvodex.http.factory;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.dao.HttpPostApi;

public class HttpApiFactory {
	/**
	 * 调用方都传4（表单POST），目前只有这一种实现
	 */
	public static HttpApi getHttpApi(int type) {
		return new HttpPostApi();
	}
}
