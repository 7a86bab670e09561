/*
 * Breaks strings into per-char pieces; an empty string gives an empty array and a null one throws.
 */
package com.alvoria.sdk.utils;

public class StringUtil {
	/**
	 * Splits a string into one-character strings, one per char, so "ab" gives {"a", "b"}.
	 */
	public static String[] String2StringArr(String s) {
		String[] arr = new String[s.length()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = String.valueOf(s.charAt(i));
		}
		return arr;
	}
}
