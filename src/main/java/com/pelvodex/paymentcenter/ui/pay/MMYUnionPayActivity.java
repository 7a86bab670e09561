/*
 * Runs a payment through an external plugin activity. onCreate reads a SubmitOrder from the
 * intent, registers the activity with PaymentActivityManager and fills the order screen. It then
 * registers a broadcast receiver and copies the order into an UpPay request. The pay button turns
 * that request into XML and starts the plugin. The plugin reports back with the pay-end broadcast;
 * the receiver parses its XML response and returns it to the caller as this activity's result, and
 * onDestroy unregisters the receiver.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.SubmitOrder;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.UpPay;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;

public class MMYUnionPayActivity extends Activity implements
		View.OnClickListener {
	
	// 支付结束广播action
	private final static String BRINETEC_PLUGIN_PAYEND_ACTION = "com.pelvodex.peyment.payunion";
	// 只收本应用发出的支付结束广播：发送方须持有本应用的签名权限（包名加此后缀，在清单中声明）
	private final static String BRINETEC_PLUGIN_PAYEND_PERMISSION = ".permission.PAYEND";
	private BrinetecBroadcastReceiver mBrinetecPayEndReceiver;
	
	/**
	 * Inner class so it can set this activity's result; registered in initPayValue and
	 * unregistered in onDestroy.
	 */
	public class BrinetecBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	PaymentLog.getInstance().d("监听支付");
	    	if (BRINETEC_PLUGIN_PAYEND_ACTION.equals(intent.getAction())) {
	    		// The response XML comes under the upPay.Rsp extra, mirroring the upPay.Req extra
	    		// sent in onClick.
	    		String result = intent.getExtras().getString("upPay.Rsp");
	    		UpPay upPay = (UpPay)XmlTool.xmlToObject(result,
                		UpPay.class, 1);
	    		
	    		//将支付结果返回
	    		//支付结果未对金额进行验证，仅展示了支付结果
	    		
	    		Intent payIntent=new Intent();
	    		 // The plugin's response code is passed through as payCode; the result code is
	    		 // PAY_RESULT_SUCCESS whatever that code says, so the caller must read payCode to
	    		 // tell success from failure.
	    		 payIntent.putExtra("payCode", upPay.getRespCode());
	    		 payIntent.setAction("com.pelvodex.paymentcenter.ui.pay.MMYUnionPayActivity");
	    		 // Order details come from MMYPayHome's static fields, not from the SubmitOrder,
	    		 // so they reflect whatever MMYPayHome last stored.
	    		 payIntent.putExtra("orderId", MMYPayHome.ORDER_ID);
	    		 payIntent.putExtra("productName", MMYPayHome.PRODUCT_NAME);
	    		 payIntent.putExtra("productPrice", MMYPayHome.PRODUCT_PRICE);
	    		 payIntent.putExtra("productDesc", MMYPayHome.PRODUCT_DESC);
	    		 MMYUnionPayActivity.this.setResult(MMYInstance.PAY_RESULT_SUCCESS, payIntent);
	    		 
	    		 // Removes this activity through PaymentActivityManager, matching the push in
	    		 // onCreate.
	    		 PaymentActivityManager.getActivityManager().popActivity(MMYUnionPayActivity.this);
	    		
	    	}else {
	    		Toast.makeText(MMYUnionPayActivity.this, "返回结果出错", Toast.LENGTH_LONG).show();
			}
	    	
        }
	}

	private UpPay upPay;

	private TextView tv_unionpay_order_id_value=null;// 订单号
	private TextView tv_unionpay_productName_value=null;// 商品名
	private TextView tv_unionpay_productPrice_value=null;// 商品价格
	private TextView tv_unionpay_paytime_value=null;// 支付时间
	private TextView tv_unionpay_orderDesc_value=null;// 商品描述
    private Button btn_unionpay_pay=null;
    private SubmitOrder order=null;
	/**
	 * 获取xml文件中控件的id
	 * @param type
	 * @param key
	 * @return
	 */
	private int getViewId(String type,String key)
	{
		// Resolves a resource id by type and name at runtime, for example type "id" and name
		// "btn_unionpay_pay".
		return PaymentResourcesUtil.getInstance().GetXML(this, type, key);
	}
	/**
	 * 注册支付结果广播并生成插件订单信息
	 */
	private void initPayValue(){
		
		mBrinetecPayEndReceiver = new BrinetecBroadcastReceiver();
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(BRINETEC_PLUGIN_PAYEND_ACTION);
	    // Only the pay-end action passes the filter, and only senders holding the permission get
	    // their broadcast delivered.
	    registerReceiver(mBrinetecPayEndReceiver, intentFilter, getPackageName() + BRINETEC_PLUGIN_PAYEND_PERMISSION, null);
		/*订单信息*/
		upPay = new UpPay();
		// Every field except the application tag and the back action is copied from the
		// SubmitOrder, so order must already be set.
		upPay.setApplication("upPay.Req"); 
		upPay.setMerchantName(order.getMerchantName());
		upPay.setMerchantId(order.getMerchantId());
		upPay.setMerchantOrderTime(order.getMerchantOrderTime());
		upPay.setMerchantOrderId(order.getMerchantOrderId());
		upPay.setMerchantOrderAmt(order.getMerchantOrderAmt());
		upPay.setMerchantOrderDesc(order.getMerchantOrderDesc());
		upPay.setTransTimeout(order.getTransTimeout());
		upPay.setBackEndUrl(order.getBackEndUrl());
		// Tells the plugin which broadcast to send when it finishes; it must match the receiver
		// filter above.
		upPay.setBackAction(BRINETEC_PLUGIN_PAYEND_ACTION); 
		upPay.setSign(order.getSign());
		upPay.setMerchantPublicCert(order.getMerchantPublicCert());
		    	
		Log.d("FENG","upPay -- application:" +upPay.getApplication());
		Log.d("FENG","upPay -- merchantName:" +upPay.getMerchantName());
		Log.d("FENG","upPay -- merchantID:" +upPay.getMerchantId());
		Log.d("FENG","upPay -- orderTime:" +upPay.getMerchantOrderTime());
		Log.d("FENG","upPay -- orderID:" +upPay.getMerchantOrderId());
		Log.d("FENG","upPay -- amt:" +upPay.getMerchantOrderAmt());
		Log.d("FENG","upPay -- timeout:" +upPay.getTransTimeout());
		Log.d("FENG","upPay -- sign:" +upPay.getSign());
		Log.d("FENG","upPay -- publiccert:" +upPay.getMerchantPublicCert());
	}
	
	private void initView(){
		this.tv_unionpay_order_id_value=(TextView) findViewById(this.getViewId("id", "tv_unionpay_order_id_value"));
		this.tv_unionpay_orderDesc_value=(TextView) findViewById(this.getViewId("id", "tv_unionpay_orderDesc_value"));
		this.tv_unionpay_paytime_value=(TextView) findViewById(this.getViewId("id", "tv_unionpay_paytime_value"));
		this.tv_unionpay_productName_value=(TextView) findViewById(this.getViewId("id", "tv_unionpay_productName_value"));
		this.tv_unionpay_productPrice_value=(TextView) findViewById(this.getViewId("id", "tv_unionpay_productPrice_value"));
		this.btn_unionpay_pay=(Button) findViewById(this.getViewId("id", "btn_unionpay_pay"));
		this.btn_unionpay_pay.setOnClickListener(this);
		// Runs after every view is found because it writes into them; it also needs order to be
		// non-null.
		this.initViewValue();
	}
	
	/**
	 * 初始化ui界面
	 */
	private void initViewValue(){
		//订单号
		this.tv_unionpay_order_id_value.setText(order.getMerchantOrderId());
		//订单描述
		this.tv_unionpay_orderDesc_value.setText(order.getMerchantOrderDesc());
		//支付时间
		this.tv_unionpay_paytime_value.setText(order.getMerchantOrderTime());
		//商品名称
		this.tv_unionpay_productName_value.setText(MMYPayHome.PRODUCT_NAME);
		//商品价格
		this.tv_unionpay_productPrice_value.setText(MMYPayHome.PRODUCT_PRICE+"元");
	}
	
	@Override
	public void finish() {
		PaymentLog.getInstance().d("finish");
		super.finish();
	};

	@Override
	public void onClick(View v) {
		// Only the pay button is handled here.
		if (v == btn_unionpay_pay) {
			Intent intent = new Intent(this, BrinetecPluginLoadingActivity.class);	
			// Without a built request a toast asks the user to fetch the order again, and the
			// plugin is not opened.
			if(upPay != null){
				String xml=XmlTool.objectToXml(upPay);
				PaymentLog.getInstance().d("调用插件报文："+xml);
				intent.putExtra("upPay.Req", xml);	
				startActivity(intent);
			}else{
				Toast.makeText(this, "请重新获取订单", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaymentLog.getInstance().d("易联支付");
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
		setContentView(this.getViewId("layout", "paycenter_activity_pay_union"));
		// The launching intent must carry a SubmitOrder under "submitOrder"; initView and
		// initPayValue both read it.
		order=(SubmitOrder)this.getIntent().getSerializableExtra("submitOrder");
		PaymentActivityManager.getActivityManager().pushActivity(this);
		this.initView();
		this.initPayValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PaymentLog.getInstance().d("onDestory");
		// The null check and reset mean unregisterReceiver runs at most once for the receiver
		// registered in initPayValue.
		if (mBrinetecPayEndReceiver != null) {
			unregisterReceiver(mBrinetecPayEndReceiver);
			mBrinetecPayEndReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
