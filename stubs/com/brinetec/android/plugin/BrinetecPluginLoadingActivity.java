/*
 * Stand-in for the third-party union-pay plugin (Brinetec's bank-card pay screen that MMYUnionPayActivity
 * starts). It reads the order from the extra "upPay.Req" (XmlTool's upPay XML), and broadcasts to the order's
 * backAction an "upPay.Rsp" with the same order and a respCode: "0001" (not paid) unless a test's own
 * markPaid(merchantOrderId) call says the card holder paid that order, then "0000". It shows no screen.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.paymentcenter.util.payutil.unionpay.XmlTool;
import com.pelvodex.paymentcenter.util.payutil.unionpay.objects.UpPay;

import java.util.HashSet;
import java.util.Set;

public class BrinetecPluginLoadingActivity extends Activity {
	private static final Set<String> paidOrders = new HashSet<String>();

	/** The card holder pays this order: the plugin answers "0000" for it. */
	public static synchronized void markPaid(String merchantOrderId) {
		paidOrders.add(merchantOrderId);
	}

	private static synchronized boolean isPaid(String merchantOrderId) {
		return paidOrders.contains(merchantOrderId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpPay upPay = (UpPay) XmlTool.xmlToObject(getIntent().getStringExtra("upPay.Req"), UpPay.class, 1);
		upPay.setApplication("upPay.Rsp");
		upPay.setRespCode(isPaid(upPay.getMerchantOrderId()) ? "0000" : "0001");
		Intent rsp = new Intent(upPay.getBackAction());
		rsp.putExtra("upPay.Rsp", XmlTool.objectToXml(upPay));
		sendBroadcast(rsp);
		finish();
	}
}
