/*
 * Static validators for user names, passwords, email addresses and phone-style digits, built on
 * java.util.regex with each pattern compiled per call. The two user name checks also set the
 * global PaymentConstants.USER_TYPE as a side effect.
 */
package com.pelvodex.paymentcenter.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentFilterSearchChar {
	private static PaymentFilterSearchChar fsc = null;
	private static boolean isFilter = false;

	private PaymentFilterSearchChar() {
	}

	public static boolean checkLoginUserName(String userName) {
		boolean valid = false;
		Matcher matcher = Pattern.compile(
				"^(?!_)(?!.*?_$)[a-zA-Z0-9@._\u4e00-\u9fa5]+$").matcher(
				userName);
		Matcher emailMatcher = Pattern.compile(
				"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+").matcher(userName);

		if (matcher.matches()) {
			valid = true;
			PaymentConstants.USER_TYPE = "u";
		}
		if (emailMatcher.matches()) {
			valid = true;
			PaymentConstants.USER_TYPE = "e";
		}
		return valid;
	}

	/**
	 * Allows letters, digits, underscore and CJK ideographs, and rejects a leading or trailing
	 * underscore, so "_abc" fails. USER_TYPE becomes "u" only on success.
	 */
	public static boolean checkRegistUserName(String s) {
		boolean valid = false;
		Matcher m = Pattern.compile(
				"^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$")
				.matcher(s);
		if (m.matches()) {
			valid = true;
			PaymentConstants.USER_TYPE = "u";
		}
		return valid;
	}

	public static boolean checkUserPass(String s) {
		return Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9._@\u4e00-\u9fa5]+$")
				.matcher(s).matches();
	}

	public static boolean emailFormat(String email) {
		Matcher matcher = Pattern
				.compile(
						"^[a-z0-9A-Z]([_\\-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
				.matcher(email);
		return matcher.find();
	}

	/**
	 * Removes every listed punctuation character, and a null input is returned as null.
	 */
	public static String filterChar(String s) {
		if (s != null)
			s = s.replaceAll("[.,，。()<>?#%&]", "");
		return s;
	}

	public static PaymentFilterSearchChar getFilterSearchChar() {
		if (fsc == null)
			fsc = new PaymentFilterSearchChar();
		return fsc;
	}

	/**
	 * An all-digit input passes only when it has 11 digits starting with 1, such as 13800000000.
	 * Any other input must pass emailFormat.
	 */
	public static boolean isAlipay(String userName) {
		boolean isAccount = false;
		if (phoneFormat(userName)) {
			return userName != null && userName.length() == 11
					&& userName.indexOf("1") == 0;
		} else {
			if (emailFormat(userName)) {
				isAccount = true;
			}
			return isAccount;
		}
	}

	public static boolean isQQ(String s) {
		boolean isAccount = false;
		if (phoneFormat(s)) {
			isAccount = true;
		} else {
			if (emailFormat(s)) {
				isAccount = true;
			}
		}
		return isAccount;
	}

	/**
	 * True when no non-digit character is found, so an empty string also returns true.
	 */
	public static boolean phoneFormat(String phone) {
		return !Pattern.compile("[^0-9]").matcher(phone).find();
	}
}
