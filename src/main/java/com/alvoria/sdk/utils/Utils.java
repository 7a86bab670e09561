/*
 * Holds a null-or-empty test in which a string of spaces still counts as non-empty.
 */
package com.alvoria.sdk.utils;

public class Utils {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
