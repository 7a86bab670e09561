/*
 * Android screen where a user signs in to the payment center or asks for a one-tap registration,
 * and whose successful account data goes to the shared login listener. A click copies both text
 * fields into the name and pass fields and, for login, runs checkData. It then shows a progress
 * dialog and starts a worker Runnable that calls the account factory. Workers report back only
 * through sendMessage, which posts a code and toast text to MyHandler; MyHandler dismisses the
 * dialog and shows the text. On success a worker pushes uname, uid, token and session to
 * PaymentCenterInstance.listeners and closes every screen the activity manager holds.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentFilterSearchChar;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 
 * <p>
 * 类描述：用户中心登录业务类
 * </p>
 * <p>
 * 类名称：PaymentCenterLogin.java
 * </p>
 * 
 */
public class PaymentCenterLogin extends Activity implements
		View.OnFocusChangeListener {

	/**
	 * Message codes carried in Message.what; handleMessage lists only some of them, and any other
	 * code reaches its default branch and does nothing.
	 */
	private static final int CHECK_USER_DATA_SUCCESS = 66;// 检测用户信息成功
	private static final int CHECK_USER_DATA_ERROR = 77;// 检测用户信息失败
	private static final int USERNAME_CHECK_CANUSE = 100;
	private static final int USERNAME_CHECK_CANTUSE = 101;
	private static final int USER_LOGIN_SUCCESS = 102;// 用户登陆成功返回
	private static final int USER_LOGIN_ERROR = 103;// 登陆失败返回
	private static final int USER_AUTOREGIST_SUCCESS = 106;// 一键注册成功
	private static final int USER_AUTOREGIST_ERROR = 107;// 一键注册失败
	private static final int CHANGE_INPUT_SHOWPASS = 108;

	/************** 声明控件 *************/
	Button btn_login = null;
	Button btn_back = null;
	TextView tv_regist = null;
	EditText et_pass = null;
	ImageView iv_show_pass = null;
	private TextView tv_login_welcome = null;
	private RelativeLayout ra_login_title = null;
	private LinearLayout la_login_divider_welcome = null;
	private LinearLayout la_login_divider_title = null;
	private LinearLayout la_login_divider_regist = null;
	EditText et_name;
	TextView tv_autoRegist;
	/************** 声明控件 *************/

	private MyHandler myHandler = null;
	/**
	 * Set only by a successful one-tap registration; checkData and onFocusChange exempt exactly
	 * this name from the reserved-prefix rule, and while it is null no name matches it.
	 */
	String rand_name = null;

	private UserBean user = null;
	/**
	 * Written on the UI thread at the start of every click and read afterwards by the worker
	 * threads, so a login uses the text as it was when the button was pressed.
	 */
	String name = "";
	String pass = "";

	/**
	 * One dialog per request; the handler dismisses it and sets it back to null when any handled
	 * reply code arrives.
	 */
	MyDialog dialog = null;
	/**
	 * Tracks whether the password field currently shows its text; each tap on the eye icon flips
	 * it.
	 */
	boolean isShowPass = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView, because findViewById only searches the
		// inflated layout; the layout is looked up by resource name, so a failure there is only
		// logged.
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		try {
			this.setContentView(this.getViewId("layout",
					"paycenter_activity_pay_center_login"));
		} catch (Exception e) {
			PaymentLog.getInstance().d("加载登录界面资源文件报错" + e.toString());
		}
		// 将登陆界面添加到界面管理器
		PaymentActivityManager.getActivityManager().pushActivity(this);

		// 初始化变量
		initUtils();
		// 找到控件
		initView();
	}

	/**
	 * The handler is built in onCreate on the main thread, so it is bound to the main looper
	 * before any listener can call sendMessage.
	 */
	private void initUtils() {
		myHandler = new MyHandler();
	}

	/**
	 * 描述：读取资源文件
	 */
	private void initView() {
		try {
			// 初始化所有需要初始化的控件
			btn_login = (Button) this.findViewById(this.getViewId("id",
					"btn_login_login"));
			btn_back = (Button) this.findViewById(this.getViewId("id",
					"btn_login_exit"));

			tv_regist = (TextView) this.findViewById(this.getViewId("id",
					"tv_login_regist"));
			tv_autoRegist = (TextView) this.findViewById(this.getViewId("id",
					"tv_login_autoregist"));
			iv_show_pass = (ImageView) this.findViewById(this.getViewId("id",
					"iv_login_display_pass"));

			et_name = (EditText) this.findViewById(this.getViewId("id",
					"et_login_user_name"));
			et_pass = (EditText) this.findViewById(this.getViewId("id",
					"et_login_password"));

			tv_login_welcome = (TextView) this.findViewById(this.getViewId("id",
					"tv_login_welcome"));// 欢迎

			la_login_divider_regist = (LinearLayout) this.findViewById(this
					.getViewId("id", "la_login_divider_regist"));// 注册下划线
			la_login_divider_title = (LinearLayout) this.findViewById(this
					.getViewId("id", "la_login_divider_title"));// 标题下划线
			la_login_divider_welcome = (LinearLayout) this.findViewById(this
					.getViewId("id", "la_login_divider_welcome"));// 欢迎下划线
			ra_login_title = (RelativeLayout) this.findViewById(this.getViewId(
					"id", "ra_login_title"));// 标题

			// 设置样式通过改变颜色实现
			switch (PaymentConstants.MMY_USERCENTER_SKIN_INDEX) {
			case 0:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_green_1"));// 欢迎背景
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_green_2"));// 欢迎分割线
				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_green_3"));// 标题背景
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_green_4"));// 标题分割线
				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_green_5"));// 注册分割线
				break;
			case 1:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_blue_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_5"));
				break;
			case 2:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_red_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_red_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_red_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_red_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_red_5"));
				break;
			case 3:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_orange_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_orange_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_orange_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_orange_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_orange_5"));
				break;
			case 4:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_coffee_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_coffee_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_coffee_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_coffee_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_coffee_5"));
				break;
			case 5:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_black_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_black_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_black_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_black_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_black_5"));
				break;

			default:
				tv_login_welcome.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_1"));
				la_login_divider_welcome.setBackgroundResource(getViewId(
						"color", "paycenter_skin_blue_2"));

				ra_login_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_3"));
				la_login_divider_title.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_4"));

				la_login_divider_regist.setBackgroundResource(getViewId("color",
						"paycenter_skin_blue_5"));
				break;
			}

		} catch (Exception e) {
			PaymentLog.getInstance().e("为什么获取view报错呢？" + e.toString());
		}

		// 为控件注册监听
		et_name.setOnFocusChangeListener(this);
		iv_show_pass.setOnClickListener(new MyOnclickListener());
		btn_login.setOnClickListener(new MyOnclickListener());
		btn_back.setOnClickListener(new MyOnclickListener());
		tv_regist.setOnClickListener(new MyOnclickListener());
		tv_autoRegist.setOnClickListener(new MyOnclickListener());
	}

	/**
	 * 
	 * <p>
	 * 类描述：控件点击监听
	 * </p>
	 */
	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// 获取数据赋为内部变量
			name = et_name.getText().toString().trim();
			pass = et_pass.getText().toString().trim();

			if (v == btn_login) {// 登陆
				try {
					// checkData posts its own toast for the first rule that fails. Its GBK
					// conversion can throw UnsupportedEncodingException, which the catch below
					// turns into a generic invalid-input toast.
					if (checkData()) {
						dialog = new MyDialog(PaymentCenterLogin.this);
						dialog.setMessage("正在登录..");
						dialog.show();
						// The account call runs off the UI thread; the dialog stays up until the
						// handler receives a reply code from LoginRunnable.
						new Thread(new LoginRunnable()).start();
					}
				} catch (Exception e) {
					sendMessage(USERNAME_CHECK_CANTUSE, "帐号或密码不合法，请重新输入");
				}
			} else if (v == tv_regist) {// 注册账号
				Intent intent = new Intent(PaymentCenterLogin.this,
						PaymentCenterRegist.class);
				PaymentCenterLogin.this.startActivity(intent);
			} else if (v == tv_autoRegist) {// 一键注册
				dialog = new MyDialog(PaymentCenterLogin.this);
				dialog.setMessage("正在一键注册..");
				dialog.show();
				// One-tap registration needs no input, so no checkData call comes before it.
				new Thread(new AutoRegistRunnable()).start();
			} else if (v == btn_back) {// 退出按钮
				// Removes this screen through the activity manager, the same path the hardware
				// back key takes.
				PaymentActivityManager.getActivityManager().popActivity(
						PaymentCenterLogin.this);
			} else if (v == iv_show_pass) {// 显示密码
				// Each tap switches the field between a visible-password and a hidden-password
				// input type and swaps the icon to match.
				isShowPass = !isShowPass;
				if (isShowPass) {
					et_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					iv_show_pass.setImageResource(PaymentResourcesUtil
							.getInstance().GetXML(PaymentCenterLogin.this,
									"drawable", "pay_display_password"));
				} else {
					et_pass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					iv_show_pass.setImageResource(PaymentResourcesUtil
							.getInstance().GetXML(PaymentCenterLogin.this,
									"drawable", "pay_undisplay_password"));
				}
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 类描述：处理界面消息，关闭进度框并提示
	 * </p>
	 */
	private class MyHandler extends Handler {

		public MyHandler() {
			PaymentCenterLogin.this.getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message built by sendMessage carries its text under the key "toast".
			String code = msg.getData().getString("toast");

			// Every handled code takes the same two steps, dismissing any dialog and then showing
			// the toast, so success and failure differ only in their text.
			switch (msg.what) {

			case CHECK_USER_DATA_ERROR:// 用户信息不正确
			case USERNAME_CHECK_CANUSE:
			case USERNAME_CHECK_CANTUSE:// 用来检测用户名是不是可用
			case USER_LOGIN_SUCCESS:// 用户登陆成功返回
			case USER_LOGIN_ERROR:// 用户登陆失败，原因不好直接说明
			case USER_AUTOREGIST_ERROR:// 一键注册失败
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(PaymentCenterLogin.this, code, Toast.LENGTH_SHORT)
						.show();
				break;
			case USER_AUTOREGIST_SUCCESS:// 一键注册成功
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(PaymentCenterLogin.this, code, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 
	 * 功能描述: 关闭当前界面
	 */
	private void clickReturnForResult() {
		// Called from onKeyDown when the back key is pressed.
		PaymentActivityManager.getActivityManager().popActivity(
				PaymentCenterLogin.this);
	}

	// 检测用户名的线程类
	private class CheckUNameRunnable implements Runnable {

		@Override
		public void run() {
			// A reply of exactly "OK" gives the can-use code, any other non-null reply gives the
			// can't-use code with the reply appended, and a null reply sends nothing.
			String info = AccountFactory.createFactory(PaymentCenterLogin.this)
					.checkUserName(name);
			if (info != null) {
				if (info.equals("OK")) {
					sendMessage(USERNAME_CHECK_CANUSE, "用户名>" + name + "可用>"
							+ info);
					PaymentLog.getInstance().d("次用户名可用>>" + info);
				} else {
					sendMessage(USERNAME_CHECK_CANTUSE, "用户名>" + name + "不可用>"
							+ info);
					PaymentLog.getInstance().d("检测用户名是否可用>>" + info);
				}
			}
		}

	}

	/**
	 * 
	 * <p>
	 * 类描述：登陆线程
	 * </p>
	 */
	private class LoginRunnable implements Runnable {
		@Override
		public void run() {
			// This is a blocking account call made on the worker thread, using the name and pass
			// captured at click time.
			String info = AccountFactory.createFactory(PaymentCenterLogin.this)
					.login(name, pass);
			// A null reply, a non-SUCCESS loginCode, a missing key and non-JSON text all end in
			// USER_LOGIN_ERROR.
			if (info == null) {
				sendMessage(USER_LOGIN_ERROR, "登录失败");
			} else {
				try {
					JSONObject jsonResult = new JSONObject(info);
					String resultStr = jsonResult.getString("loginCode").trim();

					// On SUCCESS the four keys uname, uid, token and session must all exist, or
					// getString throws and the catch sends the generic failure. The listener is
					// given the data before the toast is queued and before finishAll closes the
					// screens.
					if (resultStr.equals("SUCCESS")) {
						String uname = jsonResult.getString("uname");
						String uid = jsonResult.getString("uid");
						String token = jsonResult.getString("token");
						String session = jsonResult.getString("session");
						// 让登录获得的信息推入这个监听
						PaymentCenterInstance.listeners.pushValueInLoginListener(
								uname, uid, token, session);
						// 登陆成功，显示一个信息给用户即可
						sendMessage(USER_LOGIN_SUCCESS, "登陆成功，帐号：" + uname);
						// 关闭整个界面堆栈
						PaymentActivityManager.getActivityManager().finishAll();
					} else {
						// The server's message is shown after a fixed prefix; if the reply lacks
						// "message", the JSONException branch sends the plain failure text
						// instead.
						String message = jsonResult.getString("message");
						sendMessage(USER_LOGIN_ERROR, "登录失败>>" + message);

					}
				} catch (JSONException e) {
					PaymentLog.getInstance().e(
							"解析登录返回的结果>>" + e.toString());
					sendMessage(USER_LOGIN_ERROR, "登录失败");
				}
			}
		}

	}

	/**
	 * 
	 * <p>
	 * 类描述：一键注册
	 * </p>
	 */
	private class AutoRegistRunnable implements Runnable {
		@Override
		public void run() {
			// The same worker pattern as login, but it reads "autoRegistCode" in place of
			// "loginCode" and sends the auto-register codes.
			String info = AccountFactory.createFactory(PaymentCenterLogin.this)
					.autoRegist();
			if (info == null) {
				sendMessage(USER_AUTOREGIST_ERROR, "一键注册失败，请检查网络稍后重试");
			} else {
				try {
					JSONObject jsonResult = new JSONObject(info);
					String resultStr = jsonResult.getString("autoRegistCode")
							.trim();

					// Unlike login, this path queues the success toast first and pushes the
					// account to the listener afterwards.
					if (resultStr.equals("SUCCESS")) {
						// Kept on the activity so that a later typed login with this generated
						// name passes the reserved-prefix check.
						rand_name = jsonResult.getString("uname");
						String uid = jsonResult.getString("uid");
						String token = jsonResult.getString("token");
						// "session" is read before the success toast is queued, so a reply
						// without it ends as a failure.
						String session = jsonResult.getString("session");
						sendMessage(USER_AUTOREGIST_SUCCESS, "一键注册成功，帐号："
								+ rand_name);
						PaymentCenterInstance.listeners
								.pushValueInLoginListener(rand_name, uid, token,
										session);
						// 关闭整个界面堆栈
						PaymentActivityManager.getActivityManager().finishAll();
					} else {
						String message = jsonResult.getString("message");
						// The server's message is shown as the whole toast, with no prefix.
						sendMessage(USER_AUTOREGIST_ERROR, message);
					}
				} catch (JSONException e) {
					PaymentLog.getInstance().e(
							"解析注册返回的结果>>" + e.toString());
					sendMessage(USER_AUTOREGIST_ERROR, "一键注册失败，请检查网络稍后重试");
				}
			}
		}

	}

	/**
	 * 
	 * <p>
	 * 类描述：发送消息
	 * </p>
	 */
	final void sendMessage(int rsp_code, String toast) {
		// Worker threads call this to reach the UI: Message.obtain takes a pooled message, and
		// myHandler delivers it on the main looper, where dialog and toast calls run.
		Bundle b = new Bundle();
		b.putString("toast", toast);
		Message msg = Message.obtain();
		msg.what = rsp_code;
		msg.setData(b);
		myHandler.sendMessage(msg);
	}

	/**
	 * 功能描述: 检测用户数据
	 */
	final boolean checkData() throws UnsupportedEncodingException {
		// Rules are checked in order and only the first failure posts a toast. The username length
		// is counted in GBK bytes, so a Chinese character counts 2 and an ASCII character 1. For
		// example, two Chinese characters plus "abc" gives 2*2+3 = 7 bytes, which is inside 6 to
		// 32. The password is counted in characters, 6 to 16, and its character rule runs first.
		// Both fields are read again here, and the local pass hides the field of the same name.
		boolean result = true;

		String pass = et_pass.getText().toString().trim();

		String uName = et_name.getText().toString().trim();

		// 用GBK编码计算用户名长度
		byte[] srcStr = uName.getBytes("GBK");
		if (srcStr.length == 0) {
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名为空");
			result = false;
		} else if (srcStr.length < 6) {
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度不合法");
			result = false;
		} else if (srcStr.length > 32) {
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度超过16位");
			result = false;
		} else if (!PaymentFilterSearchChar.checkLoginUserName(uName)) {
			sendMessage(USERNAME_CHECK_CANTUSE, "用户名只能允许邮箱  数字 中文 字母 及下划线“_”");
			result = false;
		} else if (!uName.equals(rand_name) && uName.indexOf("木蚂蚁") == 0) {// 一键注册的用户名可以在登陆的时候用
			sendMessage(USERNAME_CHECK_CANTUSE,
					"包含木蚂蚁开头的用户名已被系统保留,请选用其它用户名");
			result = false;
		} else if (pass.length() == 0) {
			sendMessage(USERNAME_CHECK_CANTUSE, "你忘了填写密码");
			result = false;
		} else if (!PaymentFilterSearchChar.checkUserPass(pass)) {
			sendMessage(USERNAME_CHECK_CANTUSE, "密码只能允许 数字 字母 及下划线“_”");
			result = false;
		} else if (pass.length() < 6 || pass.length() > 16) {
			sendMessage(USERNAME_CHECK_CANTUSE, "密码长度好像不对哦，请重新输入");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * 功能描述: 通过name type value来动态返回id
	 */
	private int getViewId(String type, String name) {
		// Resolves a resource id from its type and name at runtime through PaymentResourcesUtil,
		// so the layout and ids are found by name and never by generated constants.
		return PaymentResourcesUtil.getInstance().GetXML(
				PaymentCenterLogin.this, type, name);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first removes this screen through the activity manager, then still passes the event
		// to the default Activity handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clickReturnForResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when the username field loses focus and gives early feedback without any
		// network call. Its byte bounds are 3 to 16, unlike checkData's 6 to 32, so a 4-byte name
		// such as "abcd" gets no toast here but is still rejected when login is pressed.
		if (v == et_name && !hasFocus) {
			String userName = et_name.getText().toString().trim();
			// 用GBK编码计算用户名长度
			byte[] srcStr = null;
			try {
				srcStr = userName.getBytes("GBK");
			} catch (Exception e) {
				PaymentLog.getInstance().e(e.getMessage());
			}

			if (srcStr.length == 0) {
				sendMessage(USERNAME_CHECK_CANTUSE, "用户名为空");
			} else if (srcStr.length < 3) {
				sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度不合法");
			} else if (srcStr.length > 16) {
				sendMessage(USERNAME_CHECK_CANTUSE, "用户名的长度超过16位");
			} else if (!PaymentFilterSearchChar
					.checkLoginUserName(userName)) {
				sendMessage(USERNAME_CHECK_CANTUSE,
						"用户名只能允许邮箱  数字 中文 及下划线“_”");
			} else if (!userName.equals(rand_name)) {// 一键注册的用户名可以在登陆的时候用
				// 如果用户输入的字符为木蚂蚁
				if (userName.indexOf("木蚂蚁") == 0) {
					sendMessage(USERNAME_CHECK_CANTUSE,
							"以木蚂蚁开头的用户名已被系统保留,请选用其它用户名");
				} else if (userName.length() == 11
						&& userName.indexOf("1") != -1) {
					// 11位的用户名暂不做处理
				}
			}

		}
	}

}
