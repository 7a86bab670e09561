/*
 * Turns the stored-user lookup result into a MainActivity message code, where a null name, id or
 * token counts as no data.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;

class MainActivityCheckDataRunnableCallback implements
		IFindDataCallback {

	final MainActivityCheckDataRunnable runnable;

	MainActivityCheckDataRunnableCallback(
			MainActivityCheckDataRunnable dataRunnable) {
		runnable = dataRunnable;
	}

	@Override
	public void onFindDataFinish(String userName, String userId,
			String token) {
		
		// 0: 找到数据, 1: 没有数据
		if (userName == null
				|| userId == null
				|| token == null) {
			runnable.mainActivity
					.sendMessage(MainActivity.CHECK_ERROR);
		} else {
			// sendMessage posts to the UI-thread handler, so this works from whatever thread
			// delivers the callback.
			runnable.mainActivity
					.sendMessage(MainActivity.CHECK_SUCCESS);
		}

	}

}
