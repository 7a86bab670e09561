/*
 * A registration screen that checks a new user name and password and reports each failure as a
 * "toast" text posted to MyHandler. onCreate must run first: it sets the layout, then initUtil
 * creates the handler and pushes the screen onto the PaymentActivityManager stack, then initView
 * finds the views, colours them by the global skin index and attaches listeners. checkData runs
 * the name rules and then the password rules, and onFocusChange runs the same name rules when the
 * name field loses focus. Both send their failures through sendMessage. The back key pops the
 * screen from the same stack.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentFilterSearchChar;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;

import java.io.UnsupportedEncodingException;

public class PaymentCenterRegist extends Activity implements
		View.OnFocusChangeListener {
	Button btn_regist_exit;
	Button btn_regist_regist;
	EditText et_regist_name;
	EditText et_regist_pass;
	private TextView tv_regist_welcome = null;
	private RelativeLayout ra_regist_title = null;
	private LinearLayout la_regist_divider_welcome = null;
	private LinearLayout la_regist_divider_title = null;
	/**
	 * checkData reads the fields into locals with these names, so it does not fill these fields.
	 */
	String name;
	String pass;
	static final int CHECK_USER_DATA_ERROR = 77;
	static final int CHECK_USER_DATA_SUCCESS = 66;
	/**
	 * These are the what codes for messages handed to MyHandler; every validation failure in this
	 * class uses USERNAME_CHECK_CANTUSE.
	 */
	static final int USERNAME_CHECK_CANUSE = 0;// 用户名可用
	static final int USERNAME_CHECK_CANTUSE = 1;// 用户名不可用
	static final int USER_LOGIN_SUCCESS = 2;
	static final int USER_LOGIN_ERROR = 3;
	static final int USER_REGIST_SUCCESS = 4;// 用户注册成功
	static final int USER_REGIST_ERROR = 5;// 用户注册失败
	/**
	 * Stays null until initUtil runs, and sendMessage dereferences it, so no message can be sent
	 * before onCreate.
	 */
	private MyHandler myHandler = null;
	MyDialog dialog = null;

	/**
	 * Returns true only when every rule passes; otherwise it sends exactly one message for the
	 * first rule that fails. Name length is counted in GBK bytes, so a CJK character counts 2 and
	 * ASCII counts 1. For example "abc" is 3 bytes and too short, "张三丰" is 6 bytes and allowed,
	 * and 32 bytes is 16 CJK characters. The password length check counts Java chars, not bytes.
	 */
	final boolean checkData() throws UnsupportedEncodingException {
		boolean canRegist = false;
		String pass = et_regist_pass.getText().toString().trim();
		String name = et_regist_name.getText().toString().trim();
		// Throws UnsupportedEncodingException out of checkData if the platform lacks the GBK
		// charset.
		byte[] b = name.getBytes("GBK");
		if (b.length == 0) {
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名为空");
		} else if (b.length < 6) {// 用户名小于6字节
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度不合法");
		} else if (b.length > 32) {// 用户名大于32字节
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度超过16位");
		} else if (!PaymentFilterSearchChar.checkRegistUserName(name)) {
			sendMessage(USERNAME_CHECK_CANTUSE,
					"用户名只能允许邮箱 数字 中文  字母 及下划线“_”");
		} else if (name.indexOf("木蚂蚁") == 0) {
			sendMessage(USERNAME_CHECK_CANTUSE,
					"以木蚂蚁开头的用户名已被系统保留,请选用其它用户名");
		} else {
			if (!PaymentFilterSearchChar.checkUserPass(pass)) {
				sendMessage(USERNAME_CHECK_CANTUSE,
						"密码只能允许 数字 字母 及下划线“_”");
			} else {
				if (pass.length() == 0) {
					sendMessage(USERNAME_CHECK_CANTUSE, "你忘了填写密码");
				} else {
					// Inclusive range: 6 and 16 characters pass, while 5 or 17 fail.
					if (pass.length() >= 6 && pass.length() <= 16) {
						canRegist = true;
					} else {
						sendMessage(USERNAME_CHECK_CANTUSE, "密码长度好像不对哦，请重新输入");
					}
				}
			}
		}
		return canRegist;
	}

	private void clickReturnForResult() {
		PaymentActivityManager.getActivityManager().popActivity(this);
	}

	/**
	 * Looks the resource up by name through reflection, so a misspelt name yields 0 instead of a
	 * compile error.
	 */
	private int getViewId(String type, String name) {
		return PaymentResourcesUtil.getInstance().GetXML(
				PaymentCenterRegist.this, type, name);
	}

	private void initUtil() {
		myHandler = new MyHandler(this);
		// This push is paired with the pop in clickReturnForResult on the back key.
		PaymentActivityManager.getActivityManager().pushActivity(
				PaymentCenterRegist.this);
	}

	private void initView() {
		this.btn_regist_exit = ((Button) findViewById(getViewId("id",
				"btn_regist_exit")));
		this.btn_regist_regist = ((Button) findViewById(getViewId("id",
				"btn_regist_regist")));
		this.et_regist_name = ((EditText) findViewById(getViewId("id",
				"et_regist_user_name")));
		this.et_regist_pass = ((EditText) findViewById(getViewId("id",
				"et_regist_password")));
		this.tv_regist_welcome = ((TextView) findViewById(getViewId("id",
				"tv_regist_welcome")));
		this.la_regist_divider_title = ((LinearLayout) findViewById(getViewId(
				"id", "la_regist_divider_title")));
		this.la_regist_divider_welcome = ((LinearLayout) findViewById(getViewId(
				"id", "la_regist_divider_welcome")));
		this.ra_regist_title = ((RelativeLayout) findViewById(getViewId("id",
				"ra_regist_title")));
		// Indexes 0 to 5 select green, blue, red, orange, coffee and black. Any other value falls
		// back to the same blue set as index 1. Colours numbered 1 to 4 go to the welcome text,
		// the welcome divider, the title bar and the title divider.
		switch (PaymentConstants.MMY_USERCENTER_SKIN_INDEX) {
		case 0:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_green_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_green_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_green_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_green_4"));
			break;
		case 1:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_blue_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_blue_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_blue_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_blue_4"));
			break;
		case 2:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_red_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_red_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_red_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_red_4"));
			break;
		case 3:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_orange_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_orange_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_orange_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_orange_4"));
			break;
		case 4:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_coffee_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_coffee_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_coffee_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_coffee_4"));
			break;
		case 5:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_black_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_black_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_black_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_black_4"));
			break;
		default:
			this.tv_regist_welcome.setBackgroundResource(getViewId("color",
					"paycenter_skin_blue_1"));
			this.la_regist_divider_welcome.setBackgroundResource(getViewId(
					"color", "paycenter_skin_blue_2"));
			this.ra_regist_title.setBackgroundResource(getViewId("color",
					"paycenter_skin_blue_3"));
			this.la_regist_divider_title.setBackgroundResource(getViewId(
					"color", "paycenter_skin_blue_4"));
			break;
		}
		this.btn_regist_exit.setOnClickListener(new MyOnClickListener(this));
		// Each button gets its own listener instance, built with this activity.
		this.btn_regist_regist.setOnClickListener(new MyOnClickListener(this));
		// Only the name field is registered, which is why onFocusChange only needs to handle that
		// view.
		this.et_regist_name.setOnFocusChangeListener(this);
	}

	/**
	 * Message.obtain takes a message from the platform pool instead of allocating one. The text
	 * travels in the bundle under the key "toast".
	 */
	final void sendMessage(int what, String toast) {
		Bundle bundle = new Bundle();
		bundle.putString("toast", toast);
		Message message = Message.obtain();
		message.what = what;
		message.setData(bundle);
		this.myHandler.sendMessage(message);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getViewId("layout",
				"paycenter_activity_pay_center_regist"));
		// The handler and stack entry are created before initView attaches listeners, so no
		// listener can fire before sendMessage has a handler.
		initUtil();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Repeats checkData's name rules when the name field loses focus, without checking the
	 * password.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		if (view == this.et_regist_name) {
			// Validation runs only when focus leaves the field, not while the user is typing.
			if (!hasFocus) {
				String userName = this.et_regist_name.getText().toString().trim();
				byte[] bytes = null;
				try {
					bytes = userName.getBytes("GBK");
				} catch (Exception e) {
					PaymentLog.getInstance().e(e.getMessage());
				}
				if (bytes.length == 0) {
					sendMessage(USERNAME_CHECK_CANTUSE, "用户名为空");
				} else if (bytes.length < 6) {
					sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度不合法");
				} else if (bytes.length > 32) {
					sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度超过16位");
				} else if (!PaymentFilterSearchChar.checkRegistUserName(userName)) {
					// The wording differs from checkData's message for the same rule, but the rule
					// is the same checkRegistUserName call.
					sendMessage(USERNAME_CHECK_CANTUSE, "用户名只能允许 数字 中文  字母 及下划线“_”");
				} else if (userName.indexOf("木蚂蚁") == 0) {
					sendMessage(USERNAME_CHECK_CANTUSE, "以木蚂蚁开头的用户名已被系统保留,请选用其它用户名");
				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The super call below still runs, so default back handling follows the pop.
		case KeyEvent.KEYCODE_BACK:
			clickReturnForResult();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

}
