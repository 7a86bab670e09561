/*
 * Maps the stored-user lookup result to a WelcomeActivity message code, where a null name, id or
 * token means no data.
 */
package com.pelvodex.paymentcenter.ui;

import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;
import com.pelvodex.paymentcenter.util.PaymentLog;

class WelcomeActivityDataCallback implements IFindDataCallback {

	final WelcomeActivity welcomeActivity;

	WelcomeActivityDataCallback(WelcomeActivity wa) {
		welcomeActivity = wa;
	}

	@Override
	public void onFindDataFinish(String userName, String userId, String token) {
		// 0: 找到数据, 1: 没有数据
		if (userName == null || userId == null || token == null) {
			welcomeActivity.sendMessage(WelcomeActivity.CHECK_ERROR);
		} else {
			// Only the name and id are logged, not the token.
			PaymentLog.getInstance().d(
					"uname>>" + userName + "   uid>>"
							+ userId);
			welcomeActivity.sendMessage(WelcomeActivity.CHECK_SUCCESS);

		}
	}

}
