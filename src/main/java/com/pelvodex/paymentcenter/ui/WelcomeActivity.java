/*
 * Startup screen that configures the SDK, shows a dialog while it looks up stored user data, and
 * moves to MainActivity once data is found. Lookup results reach WelcomeActivityMyHandler through
 * sendMessage; a finished login arrives through onLoginFinish, which also opens MainActivity. The
 * button opens the login screen for users without stored data.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.alvoria.trueorfalse.R;
import com.pelvodex.paymentcenter.business.dao.onLoginCallback;
import com.pelvodex.paymentcenter.business.factory.UserInfoFactory;
import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentLog;

public class WelcomeActivity extends Activity implements onLoginCallback {

	MyDialog dialog = null;
	private Button btn_demo_login = null;

	static final int CHECK_SUCCESS = 0;
	static final int CHECK_ERROR = 1;
	private WelcomeActivityMyHandler myHandler = null;

	private PaymentCenterInstance instance = null;
	PaymentCenterContro usercenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_welcome);
		init();
		initView();
	}

	private void init() {
		instance = PaymentCenterInstance.getInstance(WelcomeActivity.this);
		// initial must come before setListeners, because it creates the listener list that
		// setListeners adds to.
		instance.initial("YOUR_APP_KEY");
		instance.setSkin(2);
		instance.setTestMode(true);
		instance.setListeners(this);

		usercenter = instance.getUserCenterApi();

		// Created in onCreate, so it exists before onResume triggers the first lookup.
		myHandler = new WelcomeActivityMyHandler(this);
	}

	private void initView() {
		// The dialog is shown only once here; the handler dismisses it and clears the field, so
		// later lookups do not touch it.
		dialog = new MyDialog(this);
		dialog.setMessage("正在数据共享木块中..");
		dialog.show();

		btn_demo_login = (Button) findViewById(R.id.btn_demo_login);
		btn_demo_login
				.setOnClickListener(new WelcomeActivityOnClickListener(this));
	}

	final void sendMessage(int i) {
		myHandler.sendEmptyMessage(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume, e.g. when returning from the login screen.
		getUserData();
	}

	private void getUserData() {
		try {
			// Called directly on the UI thread, unlike MainActivity, which uses a worker thread.
			UserInfoFactory.createDataControllerFactory(this).getUser(
					new WelcomeActivityDataCallback(this));
		} catch (Exception e) {
			// A failure is only logged; no code is sent to the handler.
			PaymentLog.getInstance().e("获取用户数据" + e.getMessage());
		}
	}

	@Override
	public void onLoginFinish(String userName, String userId, String token,
			String session) {
		PaymentLog.getInstance().d("成功");

		// A completed login goes to MainActivity and closes this screen so it is not returned to.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoginOut(String result) {
		if (result.equals("SUCCESS")) {
			PaymentLog.getInstance().d("注销成功噢>>" + result);
		} else {
			PaymentLog.getInstance().d("注销成功噢>>" + result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
