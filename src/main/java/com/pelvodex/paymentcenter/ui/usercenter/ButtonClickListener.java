/*
 * Dispatches clicks from the user center's three buttons by comparing the clicked view with the
 * activity's button fields, so those fields must be set before any click arrives.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.view.View;

import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;

class ButtonClickListener implements View.OnClickListener {

	final PaymentCenter activity;

	ButtonClickListener(PaymentCenter activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (v == activity.btn_exit) {// 退出事件监听
			PaymentActivityManager.getActivityManager().popActivity(
							activity);
		} else if (v == activity.btn_changeAccount) {// 注销事件监听
			// The progress dialog is kept on the activity so UserCenterHandler can dismiss it when
			// the logout thread reports back.
			activity.dialog = new MyDialog(activity);
			activity.dialog.setMessage("正在注销。。");
			activity.dialog.show();

			new Thread(new LoginOutRunnable(activity)).start();
		} else if (v == activity.btn_completeInfo) {// 完善资料
			activity.userCenter.go2CompleteInfo();
		}
	}
}
