package com.alvoria.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over Base64 text. The key's UTF-8 bytes are cut or zero-padded to 16.
 */
public class AESUtil {

	/**
	 * Decrypts Base64 text into a UTF-8 string. Line breaks in the text (such as the "\r\n" a
	 * reader joins lines with) are skipped by the Base64 decoder.
	 */
	public static String Decrypt(String text, String key) throws Exception {
		byte[] raw = new byte[16];
		byte[] keyBytes = key.getBytes("utf-8");
		System.arraycopy(keyBytes, 0, raw, 0, Math.min(keyBytes.length, raw.length));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
		byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(plain, "utf-8");
	}
}
