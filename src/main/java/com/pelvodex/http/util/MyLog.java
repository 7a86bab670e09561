/*
 * Forwards to android.util.Log; e logs the throwable's text together with its stack trace.
 */
package com.pelvodex.http.util;

import android.util.Log;

public class MyLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, tr.toString(), tr);
	}
}
