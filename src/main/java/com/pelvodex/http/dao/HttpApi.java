package com.pelvodex.http.dao;

import java.io.IOException;

/**
 * 网络请求接口
 */
public interface HttpApi {
	/**
	 * 以names/values为参数请求url，返回服务器返回的文本；请求不成功时返回null
	 */
	public String getUrlContentString(String url, String[] names,
			String[] values) throws IOException;
}
