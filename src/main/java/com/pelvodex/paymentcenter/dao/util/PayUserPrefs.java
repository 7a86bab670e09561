/*
 * Wraps a private SharedPreferences file named payuser_info behind a lazily created singleton that
 * stores and reads string values.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用SharedPreferences存放支付用户信息。
 *
 */
public class PayUserPrefs {
	private static PayUserPrefs instance = null;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private PayUserPrefs(Context context) {
		initPrefs(context);
	}

	/**
	 * 获取单例
	 * @param context 应用上下文
	 * @return
	 */
	public static PayUserPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new PayUserPrefs(context);
		}
		return instance;
	}

	private void initPrefs(Context context) {
		prefs = context.getSharedPreferences("payuser_info",
				context.MODE_PRIVATE);
		// One editor is created here and reused for every save.
		editor = prefs.edit();
	}

	/**
	 * 保存信息
	 * @param key 关键字 
	 * @param value	 值
	 */
	public void saveValue(String key, String value) {
		// commit writes synchronously, and its success flag is ignored.
		editor.putString(key, value).commit();
	}

	/**
	 * 获取对应key上的值
	 * @param key  关键字
	 * @param value	  设置默认值
	 * @return     String值
	 */
	public String getValue(String key, String value) {

		// Returns the given default when the key has never been saved.
		return prefs.getString(key, value);

	}

}
