/*
 * Shows the user center screen: it applies a color skin, fills in the stored user's name and UID,
 * fetches the avatar, and wires the exit, change-account and complete-info buttons. Worker threads
 * never touch views directly; they store results in package-visible fields and call sendMessage,
 * which posts to UserCenterHandler on the main thread. The screen registers itself with
 * PaymentActivityManager in onCreate, and the back key, the exit button and a successful logout
 * each pop it from there. It also receives payment results through onActivityResult, toasting the
 * outcome and prompting the user to complete the account after a success.
 */
package com.pelvodex.paymentcenter.ui.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.PaymentCenterContro;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.util.MyDialog;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.UserInfoUtil;

public class PaymentCenter extends Activity implements onTradeListener {

	/**
	 * The message codes that ImageDownRunnable and LoginOutRunnable send to UserCenterHandler.
	 */
	static final int LOGINOUT_ERROR = 129;
	static final int LOGINOUT_SUCCESS = 130;
	static final int LOGO_DOWN = 131;

	/**
	 * The name and UID views are filled from the stored user on each resume; the welcome view also
	 * takes a skin background in initView.
	 */
	private TextView tv_usercenter_name = null;
	private TextView tv_usercenter_myingot = null;
	private TextView tv_usercenter_uid = null;
	private TextView tv_usercenter_welcome = null;

	/**
	 * 颜色
	 */
	private LinearLayout la_usercenter_divider_welcom = null;
	/**
	 * These layout pieces only receive skin backgrounds; nothing touches them after initView.
	 */
	private RelativeLayout ra_usercenter_title = null;
	private LinearLayout la_usercenter_divider_title = null;
	private LinearLayout la_usercenter_divider_centent = null;

	/**
	 * Package-visible so ButtonClickListener can recognise the clicked view by identity.
	 */
	Button btn_changeAccount = null;
	Button btn_completeInfo = null;
	Button btn_exit = null;

	/**
	 * bm_logo is written by ImageDownRunnable on its worker thread and copied into iv_userlogo
	 * only when UserCenterHandler handles LOGO_DOWN.
	 */
	ImageView iv_userlogo = null;
	Bitmap bm_logo = null;
	private PaymentCenterInstance instance = null;
	/**
	 * Obtained from PaymentCenterInstance in onCreate; the click listeners and LoginOutRunnable
	 * use it to switch to the login or complete-info screen.
	 */
	PaymentCenterContro userCenter = null;
	/**
	 * The logout progress dialog: created by ButtonClickListener, dismissed and cleared by
	 * UserCenterHandler when a logout result arrives.
	 */
	MyDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 消除标题bar
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(PaymentResourcesUtil.getInstance().GetXML(this,
		                "layout", "paycenter_activity_pay_center_usercenter"));

		// 实例化控件
		initView();

		// 实例化公共参数
		initUtil();

		// By now initView and initUtil have run, so the buttons and the handler exist before
		// onResume starts any worker thread.
		instance = PaymentCenterInstance.getInstance(this);
		instance.setTradeListener(this);
		userCenter = instance.getUserCenterApi();

		// Registers this screen so PaymentActivityManager.popActivity can later close it from the
		// exit button, the back key or the logout thread.
		PaymentActivityManager.getActivityManager().pushActivity(PaymentCenter.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Each resume, including the first after onCreate, reloads the user data and starts a new
	 * avatar download thread through initViewValue.
	 */
	@Override
	protected void onResume() {
		// 初始化界面数据
		initViewValue();
		super.onResume();
	}

	/**
	 * 根据资源类型和名称获取资源ID
	 */
	private int getViewID(String GroupName, String ItemName) {
		// Every layout, id and color lookup in this class goes through this by name, so these
		// strings must match the resource names exactly.
		return PaymentResourcesUtil.getInstance().GetXML(this, GroupName, ItemName);
	}

	/**
	 * 返回时关闭当前界面
	 */
	private void clickReturnForResult() {
		// Removes this screen through the activity manager, the same way the exit button does.
		PaymentActivityManager paymentActivityManager = PaymentActivityManager.getActivityManager();
		paymentActivityManager.popActivity(PaymentCenter.this);
	}

	/**
	 * 实例化公共参数
	 */
	private void initUtil() {
		// sendMessage needs this handler, so it is created here during onCreate, ahead of any
		// worker thread.
		myHandler = new UserCenterHandler(PaymentCenter.this);
		// 设置交易监听器
		PaymentCenterInstance.getInstance(this).setTradeListener(this);
	}

	/**
	 * 实例化控件
	 */
	private void initView() {

		tv_usercenter_welcome = (TextView) findViewById(getViewID("id",
		                "tv_usercenter_welcome"));

		la_usercenter_divider_centent = (LinearLayout) findViewById(getViewID("id",
		                "la_usercenter_divider_centent"));
		la_usercenter_divider_title = (LinearLayout) findViewById(getViewID("id",
		                "la_usercenter_divider_title"));
		la_usercenter_divider_welcom = (LinearLayout) findViewById(getViewID("id",
		                "la_usercenter_divider_welcome"));
		ra_usercenter_title = (RelativeLayout) findViewById(getViewID("id",
		                "ra_usercenter_title"));

		// Index 0 to 5 selects the green, blue, red, orange, coffee or black color set, and any
		// other value falls back to the blue set, same as index 1. Each set numbers its colors 1
		// to 5 for the welcome text, welcome divider, title bar, title divider and content
		// divider, so index 3 gives the title bar paycenter_skin_orange_3.
		switch (PaymentConstants.MMY_USERCENTER_SKIN_INDEX) {
			case 0:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_green_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_green_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_green_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_green_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_green_5"));
				break;
			case 1:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_blue_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_blue_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_5"));
				break;
			case 2:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_red_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_red_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_red_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_red_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_red_5"));
				break;
			case 3:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_orange_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_orange_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_orange_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_orange_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_orange_5"));
				break;
			case 4:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_coffee_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_coffee_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_coffee_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_coffee_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_coffee_5"));
				break;
			case 5:
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_black_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_black_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_black_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_black_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_black_5"));
				break;
			default:
				// 没有就给一个默认的主题
				tv_usercenter_welcome.setBackgroundResource(getViewID(
				                "color", "paycenter_skin_blue_1"));
				la_usercenter_divider_welcom
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_2"));
				ra_usercenter_title.setBackgroundResource(getViewID("color",
				                "paycenter_skin_blue_3"));
				la_usercenter_divider_title
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_4"));
				la_usercenter_divider_centent
				                .setBackgroundResource(getViewID("color",
				                                "paycenter_skin_blue_5"));
				break;
		}

		// These lookups must finish before the listener is attached below, and ButtonClickListener
		// compares clicks against these same fields.
		tv_usercenter_name = (TextView) findViewById(getViewID("id",
		                "tv_usercenter_name"));
		tv_usercenter_uid = (TextView) findViewById(getViewID("id",
		                "tv_usercenter_uid"));
		btn_changeAccount = (Button) findViewById(getViewID("id",
		                "btn_usercenter_changeaccount"));
		btn_completeInfo = (Button) findViewById(getViewID("id",
		                "btn_usercenter_completeinfo"));
		btn_exit = (Button) findViewById(getViewID("id",
		                "btn_usercenter_back"));
		iv_userlogo = (ImageView) findViewById(getViewID("id",
		                "iv_usercenter_logo"));

		// One shared listener serves all three buttons and tells them apart by identity.
		ButtonClickListener buttonClickListener = new ButtonClickListener(PaymentCenter.this);
		btn_changeAccount.setOnClickListener(buttonClickListener);
		btn_completeInfo.setOnClickListener(buttonClickListener);
		btn_exit.setOnClickListener(buttonClickListener);
	}

	/**
	 * 初始化控件，赋值
	 */
	private void initViewValue() {
		// Reads the stored user on each resume, so changes made elsewhere show the next time the
		// screen returns.
		user = UserInfoUtil.getUser(PaymentCenter.this);

		PaymentLog.getInstance().d("uname:" + user.getUserName()
		                + "   uid:" + user.getUserUid());

		tv_usercenter_name.setText(user.getUserName());
		// A UID of 12345, for example, shows as (UID:12345).
		tv_usercenter_uid.setText("(UID:" + user.getUserUid() + ")");
		// Alpha 100 out of 255 makes the welcome text about 39 percent opaque over its skin
		// background.
		tv_usercenter_welcome.setTextColor(Color.argb(100, 255, 251, 240));
		tv_usercenter_welcome.setText("欢迎 " + user.getUserName() + " 来到用户中心");

		// The download runs off the main thread; its result comes back through LOGO_DOWN.
		new Thread(new ImageDownRunnable(PaymentCenter.this)).start();
	}


	/**
	 * UI处理
	 */
	private UserCenterHandler myHandler = null;
	/**
	 * Set by initViewValue before the avatar thread starts, since ImageDownRunnable reads the
	 * avatar from it.
	 */
	UserInfoUtil user = null;

	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息类型
	 * @param message
	 *            消息内容
	 */
	final void sendMessage(int what, String message) {
		// Callable from any thread: the text travels in a Bundle under the key mess, which
		// UserCenterHandler reads back, and Message.obtain takes a message from Android's pool
		// instead of allocating one.
		Bundle data = new Bundle();
		data.putString("mess", message);
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(data);
		myHandler.sendMessage(msg);
	}

	/**
	 * 用户名仍为默认名称时，提示完善帐号信息
	 */
	private void showCompleteDialog() {
		// Not cancellable, so the positive button, which DialogClickListener turns into the
		// complete-info screen, is the only way to close it.
		Dialog dialog = new AlertDialog.Builder(PaymentCenter.this)
		                .setIcon(android.R.drawable.btn_star)
		                .setTitle("提示")
		                .setMessage("您还没有完善您的帐号信息，请记得完善。")
		                .setPositiveButton("很确定",
		                                new DialogClickListener(PaymentCenter.this))
		                .setCancelable(false).create();
		// 获取用户信息
		String uname = UserInfoUtil.getUser(PaymentCenter.this).getUserName();
		PaymentLog.getInstance().d("支付成功，判断用户信息是否修改过>> uname:" + uname);
		// indexOf equal to 0 means the name begins with the default prefix; a user who has already
		// renamed the account gets no prompt.
		if (uname.indexOf("木蚂蚁") == 0) {
			dialog.show();
		}
	}

	/**
	 * 支付回调显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 检查返回码
		if (requestCode == 100) {
			// Only request code 100 reaches here, and a result without an Intent shows nothing.
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();

			// Defaults stay empty strings if extraction fails: a null extras bundle makes the
			// first getString throw, the catch swallows it, and all five values remain empty.
			String payto = "";
			String productname = "";
			String productprice = "";
			String productdesc = "";
			String orderid = "";

			try {
				payto = bundle.getString("payType");
				orderid = bundle.getString("orderId");
				productname = bundle.getString("productName");
				productprice = bundle.getString("productPrice");
				productdesc = bundle.getString("productDesc");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Result codes 1 and 10 count as success and 0 as failure; any other code shows
			// nothing.
			if (resultCode == 1 || resultCode == 10) {
				// 支付成功
				// 提示用完善个人用户信息
				this.showCompleteDialog();
				PaymentLog.getInstance().d("支付成功");
				// The message depends on payType: for 3 it shows the price with the yuan unit, for
				// 2 it doubles the price, and otherwise it prints the bare price.
				if (payto.equals("3")) {
					Toast.makeText(
					                this,
					                productname + " 支付成功,支付金额："
					                                + productprice + "元",
					                Toast.LENGTH_SHORT).show();
				} else if (payto.equals("2")) {
					// For example productPrice 5 shows a paid amount of 10.0 yuan and an actual
					// recharge of 5; the price must parse as a number for Double.valueOf.
					double totalprice = Double.valueOf(productprice) * 2;
					Toast.makeText(
					                this,
					                productname + " 支付成功,支付金额："
					                                + totalprice + "元，实际充值为"
					                                + productprice, Toast.LENGTH_SHORT)
					                .show();
				} else {
					Toast.makeText(
					                this,
					                productname + " 支付成功,支付金额："
					                                + productprice,
					                Toast.LENGTH_SHORT).show();
				}

			} else if (resultCode == 0) {
				PaymentLog.getInstance().d("支付失败");
				Toast.makeText(
				                this,
				                productname + " 支付失败",
				                Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 监听按键回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through the activity manager, and the key still goes on to the
		// default handling afterwards.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				clickReturnForResult();
				break;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Trade events arriving through this callback are ignored on this screen.
	 */
	@Override
	public void onTradeListener(int what, Intent intent) {
	}

	@Override
	public void onBrinetecTradeListener(String data) {
		// Any text delivered through this callback is shown as a short toast.
		Toast.makeText(PaymentCenter.this, data, Toast.LENGTH_SHORT).show();
	}
}
