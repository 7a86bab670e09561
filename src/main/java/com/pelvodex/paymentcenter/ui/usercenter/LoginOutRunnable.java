/*
 * Performs the logout request on a worker thread, parses the JSON reply and reports the outcome to
 * the activity's handler; on the exact code SUCCESS it also switches to login and closes the user
 * center.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

class LoginOutRunnable implements Runnable {

	final PaymentCenter activity;

	LoginOutRunnable(PaymentCenter activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// 注销请求服务器返回数据
		String loginJson = AccountFactory.createFactory(activity).loginOut();
		// 判断是否返回null，129: 注销失败
		if (loginJson == null) {
			activity.sendMessage(PaymentCenter.LOGINOUT_ERROR, "注销失败，请检查网络稍后重试");
			return;
		}
		try {
			JSONObject js = new JSONObject(loginJson);
			// getString throws JSONException when the key is absent, which lands in the catch
			// below and is reported as a logout error.
			String loginOutCode = js.getString("loginOutCode");// 判断是否注销成功
			if (loginOutCode.equals("SUCCESS")) {
				activity.userCenter.go2Login();
				PaymentActivityManager.getActivityManager().popActivity(
				                activity);

				// 130: 注销成功
				activity.sendMessage(PaymentCenter.LOGINOUT_SUCCESS, "注销成功");

			} else {
				PaymentLog.getInstance().e("注销失败");
				activity.sendMessage(PaymentCenter.LOGINOUT_ERROR, "注销失败");
			}

			// 放回监听结果
			PaymentCenterInstance.listeners.pushLoginOutListener(loginOutCode);
		} catch (JSONException e) {
			PaymentLog.getInstance().e("注销报错>>" + e.toString());
			activity.sendMessage(PaymentCenter.LOGINOUT_ERROR, e.toString());
		}

	}
}
