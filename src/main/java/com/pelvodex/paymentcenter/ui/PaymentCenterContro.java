/*
 * Lazily created singleton that starts the user-center screens (complete info, login, center) from
 * a statically stored context and runs payments. pay first checks the network, then enables
 * optional channels and hands the purchase to MMYInstance. Every getInstance call replaces the
 * stored context, so screens start from the context passed last.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenter;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterCompleteInfo;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterLogin;
import com.pelvodex.paymentcenter.util.PaymentListener;
import com.pelvodex.paymentcenter.util.PaymentNetInfoUtil;

import java.util.List;

public class PaymentCenterContro {
	private static PaymentCenterContro instance = null;
	/**
	 * Shared by all navigation methods; it is replaced on every getInstance call.
	 */
	private static Context context = null;
	
	public static PaymentListener listeners = null;

	private PaymentCenterContro() {
	}

	/**
	 * 
	 * 功能描述：返回本类对象
	 * 
	 * @param contexts
	 *            上下文对象
	 * @return 本类对象
	 */
	public static PaymentCenterContro getInstance(Context contexts) {
		// The context is overwritten even when the instance already exists, e.g. MainActivity's
		// call replaces WelcomeActivity's.
		context = contexts;
		if (instance == null) {
			instance = new PaymentCenterContro();
		}
		return instance;
	}

	public void go2CompleteInfo() {
		Intent i = new Intent(context, PaymentCenterCompleteInfo.class);
		// Started from the stored context, so the caller of getInstance must still be valid.
		context.startActivity(i);
	}

	/**
	 * 
	 * 功能描述:调用登陆的接口
	 */
	public void go2Login() {
		Intent i = new Intent(context, PaymentCenterLogin.class);
		context.startActivity(i);
	}

	/**
	 * 
	 * 功能描述：直接调用ucenter的接口
	 */
	public void go2Ucenter() {
		Intent i = new Intent(context, PaymentCenter.class);
		context.startActivity(i);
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

		// With no network the user only gets a toast and no payment starts.
		if (!PaymentNetInfoUtil.detect(activity)) {
			Toast.makeText(activity, "当前网络不可用，请设置网络。", Toast.LENGTH_SHORT).show();
		} else {
			// A non-wifi connection only triggers a warning; payment still proceeds.
			if (!PaymentNetInfoUtil.isWifiActive(activity)) {
				Toast.makeText(activity, "您当前使用的不是wifi网络，建议使用wifi网络。", Toast.LENGTH_SHORT).show();
			}
			
			// A null or empty list leaves the enabled channels unchanged.
			if (payChannels != null && payChannels.size() > 0) {
				MMYInstance.getMMYInstance().enablePayChannel(payChannels);
			}
			MMYInstance.getMMYInstance().pay(activity, productName,
					productPrice, productDesc, payChannel);
		}

	}

}
