/*
 * Keeps two lists of callbacks, one for login and one for trade results. Each push method calls
 * every listener in its list, in the order they were added, on the calling thread. Nothing removes
 * a listener, and one added twice is called twice.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Intent;

import com.pelvodex.paymentcenter.business.dao.onLoginCallback;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;

import java.util.ArrayList;

/**
 * 
 * 
 * 监听器
 * 
 */
@SuppressWarnings("unchecked")
public class PaymentListener {

	/**
	 * These are raw lists. The push methods cast them to typed lists as they iterate, and the
	 * class-level annotation suppresses those unchecked warnings.
	 */
	private ArrayList listeners = null;
	private ArrayList tradeListener = null;
	public PaymentListener() {
		listeners = new ArrayList();
		tradeListener = new ArrayList();
	}

	public void addLoginListener(onLoginCallback listener) {
		listeners.add(listener);
	}

	public void addTradeListener(onTradeListener listener) {
		tradeListener.add(listener);
	}

	public void pushValueInLoginListener(String name, String uid, String token,
			String session) {
		for (onLoginCallback listener : (ArrayList<onLoginCallback>) listeners) {
			listener.onLoginFinish(name, uid, token, session);
		}
	}

	// 通知用户中心 用户成功退出登陆了
	public void pushLoginOutListener(String message) {
		// Login listeners receive both onLoginFinish and onLoginOut, so one registration covers
		// both events.
		for (onLoginCallback listener : (ArrayList<onLoginCallback>) listeners) {
			listener.onLoginOut(message);
		}
	}

	/**
	 * BrineTec 支付结果通知
	 * @param result
	 */
	public void pushBrinetecTradeResult2TradeListener(String result){
		// The trade list has two separate notifications: this one passes a result string, and
		// pushTradeResult passes a result code and an Intent.
		for(onTradeListener t : (ArrayList<onTradeListener>) tradeListener){
			t.onBrinetecTradeListener(result);
		}
	}
	
	// 支付回调监听
	public void pushTradeResult(int resultCode, Intent data) {
		for (onTradeListener t : (ArrayList<onTradeListener>) tradeListener) {
			t.onTradeListener(resultCode, data);
		}
	}
}
