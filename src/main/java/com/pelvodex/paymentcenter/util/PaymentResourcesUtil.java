/*
 * Resolves Android resource ids by name at run time, through reflection on the app's generated R
 * inner classes.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import java.lang.reflect.Field;

public class PaymentResourcesUtil {
	private static PaymentResourcesUtil instance;

	private PaymentResourcesUtil() {
	}

	public static PaymentResourcesUtil getInstance() {
		if (instance == null) {
			instance = new PaymentResourcesUtil();
		}
		return instance;
	}

	/**
	 * Builds a class name from the package plus ".R$" plus the type, so type "id" and name
	 * "btn_regist_exit" read R$id.btn_regist_exit. It returns 0 if the class or field is missing
	 * or the value cannot be read.
	 */
	public int GetXML(Context context, String object, String name) {
		Class cls = null;
		Field field = null;
		int id = 0;
		try {
			cls = Class.forName(context.getPackageName() + ".R$" + object);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return id;
		}
		try {
			field = cls.getField(name);
		} catch (SecurityException e) {
			e.printStackTrace();
			return id;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return id;
		}
		try {
			// Reading a static field ignores the object argument, and the value is turned into an
			// int through its string form.
			id = Integer.parseInt(field.get(field.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return id;
	}
}
