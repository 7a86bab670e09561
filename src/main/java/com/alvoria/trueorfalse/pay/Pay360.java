/*
 * Runs a 360 payment. With a stored account it orders at once; otherwise it signs in, saves the
 * returned token in QiHooToken and then orders. The SDK answers through callbacks. If the stored
 * token is rejected, it signs in once more and places a second order, and that order does not
 * retry again. One shared instance holds the success handler and the context from the latest
 * getInstance call.
 */
package com.alvoria.trueorfalse.pay;

import android.content.Context;
import android.widget.Toast;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.sns.QiHooToken;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 360 支付 (channel "m360"): pays through the 360 SDK with the account in QiHooToken, signing in
 * first when there is none, and calls onSucc(price) when the SDK reports the order paid.
 */
public class Pay360 {

	private static Pay360 mInstance;

	private Context mCtx;
	private PaySuccHandler mSuccHandler;

	public static synchronized Pay360 getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new Pay360();
		}
		// The context is replaced on every call, so the toasts and SDK calls use whichever caller
		// came last.
		mInstance.mCtx = ctx;
		return mInstance;
	}

	public void setPaySuccHandler(PaySuccHandler handler) {
		mSuccHandler = handler;
	}

	/**
	 * price: 元; num: the lives (or hearts) it buys.
	 */
	public void pay(int price, int num) {
		if (QiHooToken.getInstance(mCtx).hasAccount()) {
			order(price, num, true);
		} else {
			login(price, num);
		}
	}

	private void login(final int price, final int num) {
		Matrix.login(mCtx, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject json = new JSONObject(data);
					if (json.getInt("error_code") == Matrix.OK) {
						JSONObject account = json.getJSONObject("data");
						QiHooToken.getInstance(mCtx).setToken(account.getString("access_token"),
								account.getString("user_id"));
						// Ordering with mayRelogin false ends the chain here, so a bad token now
						// just fails instead of looping back to sign-in.
						order(price, num, false);
					} else {
						failed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed();
				}
			}
		});
	}

	private void order(final int price, final int num, final boolean mayRelogin) {
		// Taken now so that a later setPaySuccHandler or destroy does not change who is told about
		// this order.
		final PaySuccHandler handler = mSuccHandler;
		QiHooToken account = QiHooToken.getInstance(mCtx);
		String name = num + (price == 7 ? "颗红心" : "点能量");
		// The SDK amount is in 分, so price 6 is sent as "600"; the name reads, for example,
		// "5点能量", or "5颗红心" when price is 7.
		Matrix.pay(mCtx, account.getAccessToken(), account.getUserId(), String.valueOf(price * 100), name,
				new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					int code = new JSONObject(data).getInt("error_code");
					if (code == Matrix.OK) {
						MobclickAgent.onEvent(mCtx, TConsts.EVENT_PAY_360_COMPLETE);
						handler.onSucc(price);
					} else if (code == Matrix.ERR_BAD_TOKEN && mayRelogin) {
						// the stored account is no longer valid: sign in again once
						QiHooToken.getInstance(mCtx).clear();
						login(price, num);
					} else {
						failed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed();
				}
			}
		});
	}

	private void failed() {
		Toast.makeText(mCtx, R.string.buy_fail, Toast.LENGTH_SHORT).show();
	}

	public void destroy() {
		mSuccHandler = null;
		mInstance = null;
	}
}
