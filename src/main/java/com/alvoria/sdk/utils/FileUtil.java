package com.alvoria.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/**
	 * True when the path is an existing directory.
	 */
	public static boolean makeDirExist(String path) {
		return new File(path).isDirectory();
	}

	public static void createFolder(String path) {
		new File(path).mkdirs();
	}

	/**
	 * External storage root plus sub, or "" when no external storage is mounted.
	 */
	public static String getDocumentDirectory(String sub) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getPath() + sub;
	}
}
