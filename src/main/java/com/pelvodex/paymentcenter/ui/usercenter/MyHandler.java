package com.pelvodex.paymentcenter.ui.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Created in onCreate, so it runs on the main thread and may touch views. Every listed code except
 * CHECK_USER_DATA_SUCCESS dismisses the progress dialog and shows the toast.
 */
class MyHandler extends Handler {
	final PaymentCenterRegist activity;

	public MyHandler(PaymentCenterRegist paymentcenterregist) {
		activity = paymentcenterregist;
		activity.getMainLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		String data = bundle.getString("toast");
		switch (msg.what) {
		case PaymentCenterRegist.CHECK_USER_DATA_ERROR:
		
		case PaymentCenterRegist.USERNAME_CHECK_CANUSE:
		case PaymentCenterRegist.USERNAME_CHECK_CANTUSE:
		case PaymentCenterRegist.USER_LOGIN_SUCCESS:
		case PaymentCenterRegist.USER_LOGIN_ERROR:
		case PaymentCenterRegist.USER_REGIST_SUCCESS:
		case PaymentCenterRegist.USER_REGIST_ERROR:
			if (activity.dialog != null) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}
			Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
			break;

		case PaymentCenterRegist.CHECK_USER_DATA_SUCCESS:
			activity.et_regist_name.setText(activity.name);
			activity.et_regist_pass.setText(activity.pass);
			break;

		}
	}

}
