/*
 * UI-thread handler for WelcomeActivity lookup results. Success closes the dialog and opens
 * MainActivity; no data only closes the dialog so the login button can be used.
 */
package com.pelvodex.paymentcenter.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeActivityMyHandler extends Handler {
	final WelcomeActivity welcomeActivity;

	public WelcomeActivityMyHandler(WelcomeActivity activity) {
		welcomeActivity = activity;
		activity.getMainLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case WelcomeActivity.CHECK_SUCCESS: // 找到数据
			if (welcomeActivity.dialog != null) {
				welcomeActivity.dialog.dismiss();
				// Clearing the field stops a later message from dismissing the same dialog again.
				welcomeActivity.dialog = null;
			}
			Intent i = new Intent(welcomeActivity, MainActivity.class);
			welcomeActivity.startActivity(i);
			welcomeActivity.finish();
			break;

		case WelcomeActivity.CHECK_ERROR: // 没有数据
			if (welcomeActivity.dialog != null) {
				welcomeActivity.dialog.dismiss();
				welcomeActivity.dialog = null;
			}
			// The screen stays open so the user can choose to log in.
			break;
		default:
			break;
		}
	}

}
