/*
 * Registers the account held in the activity's name and pass fields, off the main thread, and
 * reports the outcome as a message with toast text. A null reply or unparsable JSON yields
 * USER_REGIST_ERROR. A registCode of SUCCESS pushes uid, uname, token and session to the login
 * listeners, sends USER_REGIST_SUCCESS and finishes all managed activities. Any other code reports
 * the reply's message field.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentLog;

import org.json.JSONException;
import org.json.JSONObject;

class RegistRunnable implements Runnable {
	final PaymentCenterRegist activity;

	RegistRunnable(PaymentCenterRegist paymentcenterregist) {
		activity = paymentcenterregist;
	}

	public void run() {
		String result = AccountFactory.createFactory(activity).regist(
				activity.name, activity.pass, "");
		if (result == null) {
			activity.sendMessage(PaymentCenterRegist.USER_REGIST_ERROR, "注册失败,请检查手机网络稍后重试.");
			return;
		}
		JSONObject jso;
		try {
			jso = new JSONObject(result);

			// The trim lets " SUCCESS " still match. A missing registCode key makes getString
			// throw JSONException, which lands in the catch below.
			String registCode = jso.getString("registCode").trim();
			if (registCode.equals("SUCCESS")) {
				String userId = jso.getString("uid");
				String uName = jso.getString("uname");
				String token = jso.getString("token");
				String session = jso.getString("session");
				PaymentCenterInstance.listeners.pushValueInLoginListener(uName,
						userId, token, session);
				activity.sendMessage(PaymentCenterRegist.USER_REGIST_SUCCESS, "注册成功，帐号：" + uName);
				// 注册成功
				PaymentActivityManager.getActivityManager().finishAll();
			} else {
				// 注册失败--提示信息
				String message = jso.getString("message");
				activity.sendMessage(PaymentCenterRegist.USER_REGIST_ERROR, "注册失败>>" + message);
			}
		} catch (JSONException e) {
			// Parse errors are logged and reported as a failed registration.
			PaymentLog.getInstance().e("解析注册返回的结果>>" + e.toString());
			activity.sendMessage(PaymentCenterRegist.USER_REGIST_ERROR, "注册失败,请检查手机网络稍后重试.");
		}
	}

}
