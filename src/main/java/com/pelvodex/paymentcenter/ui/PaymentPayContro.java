/*
 * Lazily created payment singleton holding the last supplied context. Its pay enables any listed
 * extra channels and passes the purchase straight to MMYInstance, with no network checks such as
 * PaymentCenterContro.pay makes.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.content.Context;

import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.util.PaymentListener;

import java.util.List;

public class PaymentPayContro {
	private static Context context = null;
	private static PaymentPayContro instance = null;
	public static PaymentListener listeners = null;

	private PaymentPayContro() {

	}

	public static PaymentPayContro getInstance(Context contexts) {
		// Every call replaces the stored context, even when the instance already exists.
		context = contexts;
		if (instance == null) {
			instance = new PaymentPayContro();
		}
		return instance;
	}

	/**
	 * @param activity
	 *            当前用户客户端播放的本屏幕进行支付
	 * @param productName
	 *            商品名称
	 * @param productPrice
	 *            商品价格 单位为元
	 * @param productDesc
	 *            商品描述信息
	 * @param payChannel
	 *            使用的支付通道
	 * 
	 * @param payChannels
	 *            可以选择的支付通道 若需要加多个通道，请传入payChannels集合
	 */

	public synchronized void pay(Activity activity, String productName,
			String productPrice, String productDesc, String payChannel,
			List<String> payChannels) {
		// A null or empty list leaves the enabled channels unchanged.
		if (payChannels != null && payChannels.size() > 0) {
			MMYInstance.getMMYInstance().enablePayChannel(payChannels);
		}

		MMYInstance.getMMYInstance().pay(activity, productName, productPrice,
				productDesc, payChannel); // 功能描述：支付方式
	}

}
