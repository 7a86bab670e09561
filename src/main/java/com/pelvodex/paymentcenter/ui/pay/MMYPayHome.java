/*
 * Lets the user pick a pay channel, places the order with the pay server on a worker thread, and
 * then opens the 19pay or UnionPay screen for that order. onCreate copies the product from the
 * launching Intent into static fields. onItemClick builds the order request, and startChannel
 * reads the reply back on the UI thread. The channel code is also the request code, so
 * onActivityResult can tell which screen answered. Every exit (success, failure, Back or the
 * return button) goes through payFinished, which reports to both the caller and
 * PaymentCenterInstance.listeners and then closes the screen.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentcenter.paychannel.SessionInfo;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.util.PayChannelAdapter;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.payutil.MMYDevice;
import com.pelvodex.paymentcenter.util.payutil.MMYOrder;
import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.SubmitOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付首页：选择支付方式，向支付服务器下单，启动对应的支付界面，并把支付结果返回给调用者和交易监听
 */
public class MMYPayHome extends Activity implements AdapterView.OnItemClickListener {
	/** 当前支付方式（服务器给出的支付方式，选择渠道后为所选渠道） */
	public static String PAY_TYPE = "";
	/**
	 * These are static, so they outlive this Activity and are shared with any code that reads
	 * them; onCreate resets ORDER_ID and refills the product fields on every launch.
	 */
	public static String ORDER_ID = "";
	public static String PRODUCT_NAME = "";
	public static String PRODUCT_PRICE = "";
	public static String PRODUCT_DESC = "";

	/** 银联插件应答中表示已支付的 respCode */
	private static final String UNION_PAY_PAID = "0000";
	/** 渠道名称与图标，下标为渠道代码 0..5 */
	private static final String[] CHANNEL_NAMES = { "支付宝支付", "银行卡支付", "微派支付", "Mo9支付", "充值卡支付", "快捷支付" };
	private static final String[] CHANNEL_LOGOS = { "pay_alix_style", "pay_union_style", "pay_weipai_style", "pay_mo9_style",
			"pay_19pay_style", "pay_union_style" };

	/**
	 * Holds the codes in grid order: grid position n is channelCodes.get(n), and onItemClick
	 * relies on that.
	 */
	private List<String> channelCodes = new ArrayList<String>();
	private ProgressDialog progressDialog = null;

	private int getViewId(String type, String key) {
		return PaymentResourcesUtil.getInstance().GetXML(this, type, key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		PAY_TYPE = intent.hasExtra("payType") ? intent.getStringExtra("payType") : "";
		ORDER_ID = "";
		PRODUCT_NAME = intent.getStringExtra("productName");
		PRODUCT_PRICE = intent.getStringExtra("productPrice");
		PRODUCT_DESC = intent.getStringExtra("productDesc");
		setContentView(getViewId("layout", "paycenter_activity_pay_home"));
		((TextView) findViewById(getViewId("id", "tv_order_info"))).setText(PRODUCT_NAME + "  " + PRODUCT_PRICE + "元");
		findViewById(getViewId("id", "pay_ret")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payFinished(false);
			}
		});
		// 开发者指定的渠道；未指定时用服务器给出的支付方式
		if (PaymentConstants.ENABLE_CHANNEL_ID.isEmpty()) {
			// An empty server pay type adds nothing, which leaves the grid empty.
			if (PAY_TYPE.length() > 0) {
				channelCodes.add(PAY_TYPE);
			}
		} else {
			for (Object code : PaymentConstants.ENABLE_CHANNEL_ID) {
				channelCodes.add(String.valueOf(code));
			}
		}
		List<SessionInfo> channels = new ArrayList<SessionInfo>();
		for (String code : channelCodes) {
			// Only the single characters 0 to 5 index the tables: code "4" gives CHANNEL_NAMES[4]
			// and the pay_19pay_style drawable, while "12", "a" or "" give -1.
			int i = code.length() == 1 ? "012345".indexOf(code) : -1;
			SessionInfo channel = new SessionInfo();
			// An unknown code shows the raw code as its name and 0 as its drawable id; name and
			// drawable id reach the adapter through these two setters.
			channel.setSessionId(i < 0 ? code : CHANNEL_NAMES[i]);
			channel.setRetryCount(i < 0 ? 0 : getViewId("drawable", CHANNEL_LOGOS[i]));
			channels.add(channel);
		}
		GridView grid = (GridView) findViewById(getViewId("id", "gv_pay_channel"));
		grid.setAdapter(new PayChannelAdapter(this, channels));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String code = channelCodes.get(position);
		// Only these two channels have a screen in startChannel; any other code is refused here,
		// before PAY_TYPE changes.
		if (!code.equals(PaymentConstants.MMY_PAY_TYPE_19PAY) && !code.equals(PaymentConstants.MMY_PAY_TYPE_EPAY)) {
			Toast.makeText(this, "暂不支持该支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before ordering, so payFinished reports the chosen channel even when the order
		// fails.
		PAY_TYPE = code;
		progressDialog = ProgressDialog.show(this, "请稍候", "正在生成订单...");
		// Built on the UI thread before the worker starts; the worker only posts it.
		final String info = new MMYDevice(this).getMMYDeviceInfo("", code, PRODUCT_NAME, PRODUCT_PRICE, PRODUCT_DESC, "");
		new Thread(new Runnable() {
			public void run() {
				final String order = postOrder(info);
				// startChannel closes the dialog and starts an Activity, so it is posted back to
				// the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						startChannel(code, order);
					}
				});
			}
		}).start();
	}

	/**
	 * 向支付服务器下单
	 * @return 服务器应答，失败时为空字符串
	 */
	static String postOrder(String deviceInfo) {
		// Runs on the worker thread; a failed request and a null reply both become "", which
		// startChannel cannot parse, so it shows its failure toast.
		String result = null;
		try {
			result = HttpApiFactory.getHttpApi(4).getUrlContentString(MMYOrder.PELVODEX_ORDER_URL,
					new String[] { "data" }, new String[] { deviceInfo });
		} catch (IOException e) {
			PaymentLog.getInstance().e("下单异常>>" + e.toString());
		}
		return result == null ? "" : result;
	}

	/**
	 * 按订单应答 {status, order_id, pay_channel_info} 启动支付界面
	 */
	final void startChannel(String code, String order) {
		// Closed first, so the dialog goes away on every path, including the catch below.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		try {
			JSONObject json = new JSONObject(order);
			// Any status other than "1" takes the same path as a malformed reply: it is logged, a
			// toast is shown, and this screen stays open for another try.
			if (!json.getString("status").equals("1")) {
				throw new Exception("status:" + json.getString("status"));
			}
			ORDER_ID = json.getString("order_id");
			Intent intent = new Intent();
			if (code.equals(PaymentConstants.MMY_PAY_TYPE_19PAY)) {
				intent.setClass(this, MMY19Pay.class);
				intent.putExtra("orderIdInfo", order);
				intent.putExtra("orderId", ORDER_ID);
				intent.putExtra("productName", PRODUCT_NAME);
				intent.putExtra("productPrice", PRODUCT_PRICE);
				intent.putExtra("productDesc", PRODUCT_DESC);
			} else {
				intent.setClass(this, MMYUnionPayActivity.class);
				// The UnionPay screen gets the SubmitOrder read from the XML in pay_channel_info,
				// not the raw reply.
				intent.putExtra("submitOrder", (SubmitOrder) XmlTool.xmlToObject(json.getString("pay_channel_info"),
						SubmitOrder.class, 1));
			}
			// The code becomes the request code, so "5" becomes 5; a code that is not a number
			// throws here and lands in the catch.
			startActivityForResult(intent, Integer.parseInt(code));
		} catch (Exception e) {
			PaymentLog.getInstance().e("订单异常>>" + e.toString());
			Toast.makeText(this, "订单生成失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean paid;
		// Compared as text because the request code came from Integer.parseInt of the channel
		// code.
		if (String.valueOf(requestCode).equals(PaymentConstants.MMY_PAY_TYPE_EPAY)) {
			// 银联：只有插件应答的 respCode 为已支付才算成功
			paid = data != null && UNION_PAY_PAID.equals(data.getStringExtra("payCode"));
		} else {
			// 19pay：支付成功界面出现过（MMYOrder.payResult）后 MMY19Pay 才返回成功
			paid = resultCode == MMYInstance.PAY_RESULT_SUCCESS && MMYOrder.payResult;
		}
		payFinished(paid);
	}

	/**
	 * 把支付结果返回给调用者（1 成功，0 失败），并通知交易监听（成功 100，失败 0）
	 */
	final void payFinished(boolean paid) {
		// Written on every exit from this screen, including Back and the return button.
		MMYOrder.payResult = paid;
		Intent data = new Intent();
		data.putExtra("payType", PAY_TYPE);
		data.putExtra("orderId", ORDER_ID);
		data.putExtra("productName", PRODUCT_NAME);
		data.putExtra("productPrice", PRODUCT_PRICE);
		data.putExtra("productDesc", PRODUCT_DESC);
		// setResult must come before finish() for the caller to receive it.
		setResult(paid ? MMYInstance.PAY_RESULT_SUCCESS : MMYInstance.PAY_RESULT_FAILED, data);
		PaymentCenterInstance.listeners.pushTradeResult(paid ? MMYInstance.PAY_RESULT_REQUEST : MMYInstance.PAY_RESULT_FAILED, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back counts as a failed payment and is consumed here instead of being passed to
			// super.
			payFinished(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
