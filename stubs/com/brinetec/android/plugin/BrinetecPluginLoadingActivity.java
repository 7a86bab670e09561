/*
 * Stand-in for the third-party union-pay plugin (Brinetec's bank-card pay screen that MMYUnionPayActivity
 * starts). It reads the order from the extra "upPay.Req" (XmlTool's upPay XML), and broadcasts to the order's
 * backAction an "upPay.Rsp" with the same order and the respCode "0001" (not paid): no card holder pays
 * here. It shows no screen.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.UpPay;

public class BrinetecPluginLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpPay upPay = (UpPay) XmlTool.xmlToObject(getIntent().getStringExtra("upPay.Req"), UpPay.class, 1);
		upPay.setApplication("upPay.Rsp");
		upPay.setRespCode("0001");
		Intent rsp = new Intent(upPay.getBackAction());
		rsp.putExtra("upPay.Rsp", XmlTool.objectToXml(upPay));
		sendBroadcast(rsp);
		finish();
	}
}
