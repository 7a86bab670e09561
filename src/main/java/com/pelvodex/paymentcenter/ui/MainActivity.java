/*
 * Main demo screen shown after login, which opens the user center, starts a fixed-price purchase
 * and reports payment results. On resume, when the stored login type is empty or "loginout", it
 * shows a progress dialog and looks up saved user data on a worker thread. The lookup's outcome
 * returns through sendMessage as CHECK_SUCCESS or CHECK_ERROR to a Handler that dismisses the
 * dialog and may open the login screen. Trade results arrive through onActivityResult with request
 * code 100 or through the trade listener callbacks, and the handler turns the listener text into a
 * toast.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoria.trueorfalse.R;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.pay.MMYPayHome;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.UserInfoUtil;

public class MainActivity extends Activity implements onTradeListener{

	PaymentCenterInstance instance = null;
	PaymentCenterContro userCenter = null;
	
	private TextView tv_userName = null;
	ImageView iv_usercenter = null;
	EditText et_skin = null;
	Button btn_buy,btn_modify = null;
	
	ProgressDialog dialog = null;
	/**
	 * Message codes shared by the lookup runnable, its callback and the handler; 10000 is a
	 * separate code for trade info.
	 */
	static final int CHECK_SUCCESS = 0;
	static final int CHECK_ERROR = 1;
	
	private MainActivityMyHandler myHandler = null;
	
	 /**
	  * Last skin number parsed from et_skin; it stays 0 until valid digits are entered.
	  */
	 int skinDefault = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		init();
		initView();
	  

	}

	private void  checkData() {
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在数据共享木块中..");
		dialog.show();
		// The lookup runs off the UI thread, and its result comes back only through sendMessage,
		// which posts to the handler built on the UI thread.
		new Thread(new MainActivityCheckDataRunnable(this)).start();
	}

	private void init() {
		
		// The handler is built here during onCreate, so it binds to the UI thread's looper and
		// exists before onResume can start a lookup.
		myHandler = new MainActivityMyHandler(this);
		// This replaces the context stored in PaymentCenterInstance with this activity;
		// setTradeListener needs the listener list that initial creates, and WelcomeActivity calls
		// initial before opening this screen.
		instance = PaymentCenterInstance.getInstance(MainActivity.this);
		instance.setTradeListener(this);
		userCenter = instance.getUserCenterApi();

	}

	private void initView() {
		iv_usercenter = (ImageView)findViewById(R.id.iv_usercenter);
		tv_userName = (TextView)findViewById(R.id.tv_username);
		
		btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_modify = (Button)findViewById(R.id.btn_modifyinfo);
		et_skin = (EditText)findViewById(R.id.et_skin);
		
		iv_usercenter.setOnClickListener(new MainActivityMyOnclick(this));
		btn_buy.setOnClickListener(new MainActivityMyOnclick(this));
		btn_modify.setOnClickListener(new MainActivityMyOnclick(this));
	}


	final void sendMessage(int i) {
		myHandler.sendEmptyMessage(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (data != null) {
				Bundle b = data.getExtras();
			
				String productName = "";
				String productPrice = "";
				String productDesc = "";
				String tradeId = "";
				String payType = "";
				
				try{
					
					// payType is assigned before any extras are read, so it is still set if a
					// missing Bundle makes the later reads throw.
					payType = MMYPayHome.PAY_TYPE;
					tradeId = b.getString("orderId");
					productName = b.getString("productName");
					productPrice =  b.getString("productPrice");
					productDesc = b.getString("productDesc");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Result codes 1 and 10 mean success and 0 means failure; any other result code
				// shows nothing.
				if(resultCode == 1 || resultCode == 10){
					PaymentLog.getInstance().d("支付成功");
					
					if(payType.equals("3")){
						Toast.makeText(MainActivity.this,productName+" 支付成功,支付金额："+productPrice+"元", Toast.LENGTH_SHORT).show();							
					}else if(payType.equals("2")){
						// For pay type 2 the shown amount is twice the returned price, so "1.00"
						// displays 2.0 paid with 1.00 credited.
						double price = Double.valueOf(productPrice) * 2;
						Toast.makeText(MainActivity.this,productName+" 支付成功,支付金额："+price+"元，实际充值为"+productPrice, Toast.LENGTH_SHORT).show();						
					}else{
						Toast.makeText(MainActivity.this,productName+" 支付成功,支付金额："+productPrice, Toast.LENGTH_SHORT).show();						
					}
					
				}else if (resultCode == 0){
					PaymentLog.getInstance().d("支付失败");
					Toast.makeText(MainActivity.this,productName+" 支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onBrinetecTradeListener(String result) {
		// Wrapping the result in a message makes the toast run on the handler's UI thread,
		// whichever thread calls this.
		Bundle b = new Bundle();
		b.putString("tradeInfo", result);

		Message m = Message.obtain();
		m.what = 10000;
		m.setData(b);
		myHandler.sendMessage(m);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String type = UserInfoUtil.getUser(MainActivity.this).getUserLoginType();
		if(type.equals("loginout") || type.equals("")){
		checkData();
		}
	}

	@Override
	public void onTradeListener(int code, Intent data) {
		
		// Code 100 is the success path; any other code is logged as a failed callback.
		if(code == 100){
			
			
			Bundle b = data.getExtras();
			
			String payType = MMYPayHome.PAY_TYPE;
			String tradeId = b.getString("orderId");
			String productName = b.getString("productName");
			String productPrice =  b.getString("productPrice");
			String productDesc = b.getString("productDesc");
			
			PaymentLog.getInstance().d("支付结果回调成功");
			
		}else{
			PaymentLog.getInstance().d("支付结果回调失败");
		}
		
	}

}
