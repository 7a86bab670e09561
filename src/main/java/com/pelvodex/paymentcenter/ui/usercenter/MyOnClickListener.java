/*
 * Handles clicks on the registration screen's two buttons. Register copies the typed name and
 * password into the activity's shared fields, validates them, shows a progress dialog and runs
 * RegistRunnable on a new thread. Exit pops the activity from the activity manager.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;

class MyOnClickListener implements View.OnClickListener {
	final PaymentCenterRegist activity;

	MyOnClickListener(PaymentCenterRegist paymentcenterregist) {
		activity = paymentcenterregist;
	}

	public void onClick(View v) {

		if (v == activity.btn_regist_regist) {
			// These fields are set before checkData runs and before the thread starts, because
			// RegistRunnable reads them from the activity.
			activity.pass = activity.et_regist_pass.getText().toString();
			activity.name = activity.et_regist_name.getText().toString();
			try {
				// The progress dialog appears only after validation passes. Any exception thrown
				// while checking becomes USER_REGIST_ERROR with a generic toast.
				if (activity.checkData()) {
					activity.dialog = new MyDialog(activity);
					activity.dialog.setMessage("正在注册...");
					activity.dialog.show();
					new Thread(new RegistRunnable(activity)).start();
				}
			} catch (Exception e) {
				activity.sendMessage(PaymentCenterRegist.USER_REGIST_ERROR, "帐号或密码不合法，请重新输入");
			}

		} else if (v == activity.btn_regist_exit) {
			PaymentActivityManager.getActivityManager().popActivity(activity);
		}
	}
}
