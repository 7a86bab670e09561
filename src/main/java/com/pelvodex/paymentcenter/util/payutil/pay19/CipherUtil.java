/*
 * A single static helper with no state; every call builds its own key and Cipher.
 */
package com.pelvodex.paymentcenter.util.payutil.pay19;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 19pay 充值卡卡号、密码加密
 */
public class CipherUtil {

	/**
	 * Encrypts with triple DES (ECB, PKCS5 padding) under the merchant key, whose UTF-8 bytes are
	 * cut or zero-padded to 24, and returns the cipher text in Base64 on one line.
	 */
	public static String encryptData(String data, String key) throws Exception {
		// The array starts as zeros, so a 10-byte key ends in 14 zero bytes, and a 30-byte key
		// loses its last 6.
		byte[] keyBytes = new byte[24];
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		// ECB with PKCS5 padding works in 8-byte blocks: 5 input bytes give 8 cipher bytes, and 8
		// input bytes give 16.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
