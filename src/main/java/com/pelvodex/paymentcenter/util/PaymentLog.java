package com.pelvodex.paymentcenter.util;

import android.util.Log;

/**
 * 自定义log
 */
public class PaymentLog {
	/**
	 * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
	 * obtain an instance.
	 */
	private static PaymentLog instance = null;

	/**
	 * 构造函数
	 */
	private PaymentLog() {
	}

	/**
	 * 返回本类实例
	 * 
	 * @return PaymentLog
	 */
	public static PaymentLog getInstance() {
		if (null == instance) {
			instance = new PaymentLog();
		}
		return instance;
	}

	/**
	 * 导出异常信息
	 * 
	 * @param log
	 *            :打印信息
	 * @param tr
	 *            :异常
	 */
	public void E(String log, Throwable tr) {
		// Nothing is logged unless PaymentConstants.MMY_TESTMODE is true. Every method below uses
		// the same check.
		if (PaymentConstants.MMY_TESTMODE) {
			// The logged text is the given text followed directly by tr.getMessage(), with no
			// separator between them.
			Log.e("MMYPAY_THROWABLE", log + tr.getMessage(), tr);
		}
	}

	/**
	 * 调试信息
	 * 
	 * @param log
	 *            :打印信息
	 */
	public void d(String log) {
		if (PaymentConstants.MMY_TESTMODE) {
			Log.d("MMYPAY_DEBUG", log);
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param log
	 *            ：打印信息
	 */
	public void e(String log) {
		if (PaymentConstants.MMY_TESTMODE) {
			Log.e("MMYPAY_ERROR", log);
		}
	}

	/**
	 * 信息
	 * 
	 * @param log
	 *            ：打印信息
	 */
	public void i(String log) {
		if (PaymentConstants.MMY_TESTMODE) {
			Log.i("MMYPAY_INFO", log);
		}
	}

	/**
	 * 详细说明信息
	 * 
	 * @param log
	 *            ：打印信息
	 */
	public void v(String log) {
		if (PaymentConstants.MMY_TESTMODE) {
			Log.v("MMYPAY_VERBOSE", log);
		}
	}

	/**
	 * 警告信息
	 * 
	 * @param log
	 *            ：打印信息
	 */
	public void w(String log) {
		if (PaymentConstants.MMY_TESTMODE) {
			Log.w("MMYPAY_WARN", log);
		}
	}
}
