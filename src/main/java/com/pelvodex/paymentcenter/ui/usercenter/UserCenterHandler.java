/*
 * Runs on the thread that created it and applies results posted by the worker threads: it shows
 * the downloaded avatar, or for either logout outcome dismisses the progress dialog and toasts the
 * message text.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UserCenterHandler extends Handler {

	final PaymentCenter activity;

	public UserCenterHandler(PaymentCenter activity) {
		this.activity = activity;
		activity.getMainLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case PaymentCenter.LOGO_DOWN:// 头像下载成功
				activity.iv_userlogo.setImageBitmap(activity.bm_logo);
				break;
			case PaymentCenter.LOGINOUT_ERROR:// 注销失败
			case PaymentCenter.LOGINOUT_SUCCESS:// 注销成功
				if (activity.dialog != null) {
					activity.dialog.dismiss();
					activity.dialog = null;
				}
				// Reads the text under the same mess key that PaymentCenter.sendMessage stores.
				String message = msg.getData().getString("mess");
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
