/*
 * Holds the external-storage directory and data file path used for user data, plus two integer
 * state values.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.os.Environment;

public class StorageConstants {
	public static final String storageDir = Environment
			.getExternalStorageDirectory().toString()
			+ "/system/android/data/ucenter/";
	public static final String dataFile = storageDir + "ucenter.paymumayi";

	public static int stateIdle = 0;
	public static int stateActive = 1;
}
