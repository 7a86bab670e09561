/*
 * Click handler for WelcomeActivity's login button that opens the login screen through the
 * user-center controller.
 */
package com.pelvodex.paymentcenter.ui;

import android.view.View;

class WelcomeActivityOnClickListener implements View.OnClickListener {

	final WelcomeActivity welcomeActivity;

	WelcomeActivityOnClickListener(WelcomeActivity activity) {
		welcomeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		welcomeActivity.usercenter.go2Login();
	}

}
