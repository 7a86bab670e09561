package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 支付首页（占位：记下订单信息后以失败结果返回，支付流程另行实现）
 */
public class MMYPayHome extends Activity {
	public static String PAY_TYPE = "";
	public static String ORDER_ID = "";
	public static String PRODUCT_NAME = "";
	public static String PRODUCT_PRICE = "";
	public static String PRODUCT_DESC = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PAY_TYPE = intent.getStringExtra("payType");
		PRODUCT_NAME = intent.getStringExtra("productName");
		PRODUCT_PRICE = intent.getStringExtra("productPrice");
		PRODUCT_DESC = intent.getStringExtra("productDesc");
		setResult(MMYInstance.PAY_RESULT_FAILED);
		finish();
	}
}
