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
	 * Reads the int constant <package>.R$<object>.<name> by reflection, e.g. ("id",
	 * "btn_regist_exit"). Returns 0 when the class or field is missing, so callers never see an
	 * exception.
	 */
	public int GetXML(Context context, String object, String name) {
		Class cls = null;
		Field field = null;
		int i = 0;
		try {
			cls = Class.forName(context.getPackageName() + ".R$" + object);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return i;
		}
		try {
			field = cls.getField(name);
		} catch (SecurityException e) {
			e.printStackTrace();
			return i;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return i;
		}
		String name2 = field.getName();
		try {
			// The R field is static, so the argument passed to get is ignored.
			i = Integer.parseInt(field.get(name2).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return i;
	}
}
