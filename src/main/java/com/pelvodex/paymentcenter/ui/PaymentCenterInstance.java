/*
 * Central SDK entry point that keeps the last supplied context statically and hands it to the
 * user-center and payment controllers. initial stores the app key, sets up MMYInstance and creates
 * the listener list, so it must run before setListeners or setTradeListener. Skin and test mode
 * are written straight into PaymentConstants fields.
 */
package com.pelvodex.paymentcenter.ui;

import android.app.Activity;
import android.content.Context;

import com.pelvodex.paymentcenter.business.dao.onLoginCallback;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentListener;

public class PaymentCenterInstance extends Activity {

	private static PaymentCenterInstance instance = null;
	private static Context context = null;
	
	public static PaymentListener listeners = null;
	private PaymentCenterInstance() {
	}

	/**
	 * 
	 * 功能描述：返回本类对象
	 * 
	 * @param context1
	 *            上下文对象
	 * @return 本类对象
	 */
	public static PaymentCenterInstance getInstance(Context context1) {
		// Each call swaps the shared context, which getPayApi and getUserCenterApi then pass on.
		context  = context1;
		if (instance == null) {
			instance = new PaymentCenterInstance();
		}
		return instance;
	}

	/**
	 * 
	 * 功能描述:返回支付相关的api
	 */
	public PaymentPayContro getPayApi() {
		return PaymentPayContro.getInstance(context);
	}

	/**
	 * 
	 * 功能描述:usercenter相关的api的实例
	 */
	public PaymentCenterContro getUserCenterApi() {
		return PaymentCenterContro.getInstance(context);// 返回用户系统api
	}

	/**
	 * 
	 * 功能描述：sdk的初始化
	 * 
	 * @param appKey 应用的key
	 */
	public void initial(String appKey) {
		// The key is kept in PaymentConstants and also given to MMYInstance.
		PaymentConstants.MMY_APPKEY = appKey;
		MMYInstance.getMMYInstance().initialMayiPay(context, appKey, "");
		
		// A new list on each call, so listeners registered before a repeated initial are no longer
		// held.
		listeners = new PaymentListener();
	}

	/**
	 * 
	 * 功能描述：设置登录监听器
	 * 
	 * @param listener
	 *            登录监听器
	 */
	public void setListeners(onLoginCallback listener) {
		// Fails if initial has not run yet, since listeners is still null.
		listeners.addLoginListener(listener);
	}

	/**
	 * 
	 * 功能描述：设置用户中心的皮肤
	 * 
	 * @param index
	 *            皮肤序号
	 */
	public void setSkin(int index) {
		PaymentConstants.MMY_USERCENTER_SKIN_INDEX = index;
	}

	/**
	 * 
	 * 功能描述:是否开启测试模式
	 * 
	 * 参数： boolean 是否开启测试模式 true：开启 false：关闭
	 */
	public void setTestMode(boolean testmode) {
		PaymentConstants.MMY_TESTMODE = testmode;
	}

	/**
	 * 
	 * 功能描述：设置支付监听器
	 * 
	 * @param listener
	 *            支付监听器
	 */
	public void setTradeListener(onTradeListener listener) {
		// Like setListeners, this requires the list created by initial.
		listeners.addTradeListener(listener);
	}
}
