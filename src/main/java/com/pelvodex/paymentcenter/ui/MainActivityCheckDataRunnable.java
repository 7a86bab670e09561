/*
 * Worker-thread body started by MainActivity.checkData, which asks the user-data controller for
 * stored account data and reports the outcome back to MainActivity.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.util.PaymentLog;

class MainActivityCheckDataRunnable implements Runnable {
	final MainActivity mainActivity;

	MainActivityCheckDataRunnable(MainActivity ma) {
		mainActivity = ma;
	}

	@Override
	public void run() {
		try {
			// The callback, not this method, sends the result code when the lookup completes
			// normally.
			UserInfoFactory
					.createDataControllerFactory(mainActivity)
					.getUser(
							new MainActivityCheckDataRunnableCallback(
									this));
		} catch (Exception e) {
			// A failed lookup counts as no data (code 1), which closes the progress dialog.
			PaymentLog.getInstance().e("获取用户数据" + e.getMessage());
			mainActivity.sendMessage(MainActivity.CHECK_ERROR);
		}
	}
}
