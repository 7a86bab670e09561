/*
 * Edits the signed-in account: the username (once, for one-key accounts), the password and the
 * bound phone number. onCreate fills the form from UserInfoUtil and colours the title bar from the
 * chosen skin. onClick checks the input with checkData and saves through AccountFactory on a
 * worker thread, and showResult posts the outcome back through the Handler made in onCreate. The
 * screen registers with PaymentActivityManager and leaves through popActivity on exit, on Back and
 * after a successful save.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvodex.paymentcenter.business.factory.AccountFactory;
import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentFilterSearchChar;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.UserInfoUtil;

import org.json.JSONObject;

/**
 * 完善资料：一键注册的帐号可改一次用户名并设密码，所有帐号可改密码和绑定手机
 */
public class PaymentCenterCompleteInfo extends Activity implements
		View.OnClickListener {
	/**
	 * Skin names indexed by PaymentConstants.MMY_USERCENTER_SKIN_INDEX; they complete colour
	 * resource names such as paycenter_skin_green_3.
	 */
	private static final String[] SKINS = { "green", "blue", "red", "orange",
			"coffee", "black" };

	EditText et_name, et_oldPass, et_newPass, et_phone;
	Button btn_submit, btn_exit;
	MyDialog dialog = null;
	private Handler handler = null;
	private String oldPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getViewId("layout",
				"paycenter_activity_pay_center_complete_info"));
		PaymentActivityManager.getActivityManager().pushActivity(this);
		// Created on the UI thread, so anything the save thread posts to it runs there.
		handler = new Handler();

		et_name = (EditText) findViewById(getViewId("id", "et_completeinfo_user_name"));
		et_oldPass = (EditText) findViewById(getViewId("id", "et_completeinfo_old_password"));
		et_newPass = (EditText) findViewById(getViewId("id", "et_completeinfo_new_password"));
		et_phone = (EditText) findViewById(getViewId("id", "et_completeinfo_phone"));
		btn_submit = (Button) findViewById(getViewId("id", "btn_completeinfo_submit"));
		btn_exit = (Button) findViewById(getViewId("id", "btn_completeinfo_exit"));
		// Index 0 picks paycenter_skin_green_3; a negative index, or 6 and above, falls back to
		// paycenter_skin_blue_3.
		int skin = PaymentConstants.MMY_USERCENTER_SKIN_INDEX;
		findViewById(getViewId("id", "ra_completeinfo_title")).setBackgroundResource(
				getViewId("color", "paycenter_skin_"
						+ (skin >= 0 && skin < SKINS.length ? SKINS[skin] : "blue") + "_3"));

		UserInfoUtil user = UserInfoUtil.getUser(this);
		et_name.setText(user.getUserName());
		// 用户名只能改一次：普通帐号不能再改
		et_name.setEnabled(!PaymentConstants.USER_TYPE_NORMAL.equals(user.getUserType()));
		// The stored password is pre-filled as the old password, so the user need not type it
		// again.
		et_oldPass.setText(user.getPass());
		// Kept as it was when the screen opened, and sent to completeInfo alongside the new
		// number.
		oldPhone = user.getUserPhone();
		et_phone.setText(oldPhone);

		btn_submit.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_exit) {
			PaymentActivityManager.getActivityManager().popActivity(this);
			return;
		}
		// The trimmed values are the ones checked and sent, so leading and trailing spaces never
		// reach completeInfo.
		final String name = et_name.getText().toString().trim();
		final String oldPass = et_oldPass.getText().toString().trim();
		final String newPass = et_newPass.getText().toString().trim();
		final String newPhone = et_phone.getText().toString().trim();
		String error = checkData(name, oldPass, newPass, newPhone);
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in a field so that showResult, which runs later on the UI thread, can close it.
		dialog = new MyDialog(this);
		dialog.setMessage("正在保存..");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; a null reply keeps the network-failure toast.
				String info = AccountFactory.createFactory(PaymentCenterCompleteInfo.this)
						.completeInfo(name, oldPass, newPass, oldPhone, newPhone);
				String toast = "保存失败，请检查网络稍后重试";
				boolean success = false;
				try {
					if (info != null) {
						JSONObject json = new JSONObject(info);
						// Success needs completeCode to be exactly SUCCESS; otherwise the server's
						// message is shown, and a parse error keeps the network-failure toast.
						success = json.getString("completeCode").equals("SUCCESS");
						toast = success ? "资料已保存" : "保存失败>>" + json.getString("message");
					}
				} catch (Exception e) {
					PaymentLog.getInstance().e("解析完善资料的结果>>" + e.toString());
				}
				showResult(toast, success);
			}
		}).start();
	}

	private void showResult(final String toast, final boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(PaymentCenterCompleteInfo.this, toast,
						Toast.LENGTH_SHORT).show();
				// Only a successful save closes the screen; after a failure the form stays as
				// typed.
				if (success) {
					PaymentActivityManager.getActivityManager().popActivity(
							PaymentCenterCompleteInfo.this);
				}
			}
		});
	}

	/**
	 * 返回第一条不合规的提示，都合规时返回null
	 */
	private String checkData(String name, String oldPass, String newPass,
			String newPhone) {
		// With no new password, the name and password rules are skipped completely and only the
		// phone is checked.
		if (newPass.length() > 0) {
			if (et_name.isEnabled()) {
				// Length is counted in GBK bytes, where a Chinese character takes two bytes and an
				// ASCII letter one: three Chinese characters make 6 and pass, while abc makes 3
				// and fails.
				int length = name.getBytes(java.nio.charset.Charset.forName("GBK")).length;
				if (length < 6 || length > 32) {
					return "用户名的长度不合法";
				} else if (!PaymentFilterSearchChar.checkRegistUserName(name)) {
					return "用户名只能允许 数字 中文  字母 及下划线“_”";
				} else if (name.indexOf("木蚂蚁") == 0) {
					return "以木蚂蚁开头的用户名已被系统保留,请选用其它用户名";
				}
			}
			if (oldPass.length() == 0) {
				return "请填写原密码";
			} else if (!PaymentFilterSearchChar.checkUserPass(newPass)) {
				return "密码只能允许 数字 字母 及下划线“_”";
			} else if (newPass.length() < 6 || newPass.length() > 16) {
				return "密码长度好像不对哦，请重新输入";
			}
		}
		// An empty phone skips the format check, so an empty field passes.
		if (newPhone.length() > 0 && !PaymentFilterSearchChar.phoneFormat(newPhone)) {
			return "手机号只能是数字";
		}
		return null;
	}

	private int getViewId(String type, String name) {
		return PaymentResourcesUtil.getInstance().GetXML(this, type, name);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops this screen from the stack and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PaymentActivityManager.getActivityManager().popActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
