/*
 * Shows the result screen for one order and always returns its details to the caller with
 * PAY_RESULT_SUCCESS. onCreate sets MMYOrder.payResult to true, copies the order fields from the
 * launching intent, then builds the layout. The return arrow, the submit button and the back key
 * all go through back().
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.payutil.MMYOrder;

/**
 * 支付结果界面
 */
public class MMYPaySuccess extends Activity
{

	private RelativeLayout successMainView = null;
	private ImageView retSuccess = null;
	private TextView orderIdSuccess = null;
	private TextView payMoneySuccess = null;
	private Button submitSuccess = null;

	private String orderId = "";
	private String productPrice = "";
	private String productName="";
	private String productDesc="";

	/**
	 * Returns the order extras with MMYInstance.PAY_RESULT_SUCCESS and closes the screen;
	 * setResult has to come before finish or the caller gets no data.
	 */
	final void back()
	{
		Intent backIntent = new Intent();
		backIntent.setAction("com.pelvodex.paymentcenter.ui.pay.MMY19Pay");	
		backIntent.putExtra("orderId", orderId);
		backIntent.putExtra("productName", productName);
		backIntent.putExtra("productPrice", productPrice);
		backIntent.putExtra("productDesc", productDesc);
		setResult(MMYInstance.PAY_RESULT_SUCCESS,backIntent);
		finish();
	}

	private void setMainView()
	{
		// Layout and view ids are looked up by name at runtime through PaymentResourcesUtil rather
		// than through generated R constants.
		View mainView=View.inflate(this, PaymentResourcesUtil.getInstance()
				.GetXML(this, "layout",
						"paycenter_acitivity_pay_success"), null);
		successMainView =(RelativeLayout)mainView.findViewById(PaymentResourcesUtil.getInstance()
				.GetXML(this, "id",
						"rl_main_success"));
		
		retSuccess = (ImageView)mainView.findViewById(PaymentResourcesUtil.getInstance()
				.GetXML(this, "id",
						"iv_ret_success"));
		retSuccess.setOnClickListener(new BackListener());
		orderIdSuccess = (TextView)mainView.findViewById(PaymentResourcesUtil.getInstance()
				.GetXML(this, "id",
						"tv_order_id_success"));
		orderIdSuccess.setText(orderId);
		payMoneySuccess = (TextView)mainView.findViewById(PaymentResourcesUtil.getInstance()
				.GetXML(this, "id",
						"tv_pay_money_success"));
		payMoneySuccess.setText(productPrice);
		submitSuccess = (Button)mainView.findViewById(PaymentResourcesUtil.getInstance()
				.GetXML(this, "id",
						"btn_pay_submit_success"));
		submitSuccess.setOnClickListener(new BackListener());
		// Only the rl_main_success view found in the inflated tree becomes the content view.
		setContentView(successMainView);
	}

	/// btn BACK:
	class BackListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			back();

		}
	}

	/**
	 * 监听按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// The success result is set before super handles the key, so leaving with back
				// does not hand the caller a cancelled result.
				back();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Has to run before setMainView sets the content view, or the window rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MMYOrder.payResult = true;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		productPrice = bundle.getString("productPrice");
		orderId = bundle.getString("orderId");
		productName = bundle.getString("productName");
		productPrice = bundle.getString("productPrice");
		productDesc = bundle.getString("productDesc");

		setMainView();

	}

}
