/*
 * Holds no state; each call hashes the data and then the key with a fresh MessageDigest.
 */
package com.pelvodex.paymentcenter.util.payutil.pay19;

import java.security.MessageDigest;

/**
 * 19pay 请求的 MD5 校验串
 */
public class KeyedDigestMD5 {

	/**
	 * MD5 of the UTF-8 bytes of data followed by those of key, as 32 lower-case hex digits.
	 */
	public String getKeyedDigest(String data, String key) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data.getBytes("UTF-8"));
		byte[] digest = md5.digest(key.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// OR-ing with 0x100 and then taking substring(1) keeps the leading zero: byte 0x0a
			// becomes 10a, then 0a.
			hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
