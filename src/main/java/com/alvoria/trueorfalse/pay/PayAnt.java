/*
 * Starts a payment-center purchase and turns its single result callback into either a success call
 * or a failure toast. The payment center is set up and given the listener once per instance, on
 * the first pay. Each pay records its price as pending, and the listener takes that price when the
 * result arrives. One shared instance keeps the context from the latest getInstance call.
 */
package com.alvoria.trueorfalse.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alvoria.trueorfalse.R;
import com.pelvodex.paymentcenter.business.dao.onTradeListener;
import com.pelvodex.paymentcenter.ui.PaymentCenterInstance;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;

/**
 * 蚂蚁支付 (channel "ant"): pays through the payment center (com.pelvodex.paymentcenter) and calls
 * onSucc(price) with the price it was asked for once the payment center reports the order paid.
 */
public class PayAnt {

	private static final String TAG = "PayAnt";
	private static final String APP_KEY = "YOUR_APP_KEY";

	private static PayAnt mInstance;

	private Context mCtx;
	private PaySuccHandler mSuccHandler;
	private boolean mInited = false;
	// the price being paid, 0 when no payment is waiting for its result
	private int mPendingPrice = 0;

	private final onTradeListener mTradeListener = new onTradeListener() {
		@Override
		public void onTradeListener(int resultCode, Intent data) {
			int price = mPendingPrice;
			// Cleared before acting, so a repeated or stray result that arrives with nothing
			// pending is ignored.
			mPendingPrice = 0;
			if (price == 0) {
				return;
			}
			// the pay home reports 100 when paid, 0 otherwise
			if (resultCode == MMYInstance.PAY_RESULT_REQUEST) {
				mSuccHandler.onSucc(price);
			} else {
				Toast.makeText(mCtx, R.string.buy_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onBrinetecTradeListener(String result) {
			Log.i(TAG, "union pay result: " + result);
		}
	};

	public static synchronized PayAnt getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new PayAnt();
		}
		mInstance.mCtx = ctx;
		return mInstance;
	}

	public void setPaySuccHandler(PaySuccHandler handler) {
		mSuccHandler = handler;
	}

	/**
	 * price: 元; num: the lives (or, for price 7, hearts) it buys. mCtx must be an Activity: the
	 * payment screen is started for a result from it.
	 */
	public void pay(int price, int num) {
		Activity activity = (Activity) mCtx;
		if (!mInited) {
			// Runs only on this instance's first pay; the listener registered here also serves
			// every later payment.
			PaymentCenterInstance.getInstance(activity).initial(APP_KEY);
			PaymentCenterInstance.getInstance(activity).setTradeListener(mTradeListener);
			mInited = true;
		}
		mPendingPrice = price;
		String name = num + (price == 7 ? "颗红心" : "点能量");
		String desc = activity.getString(R.string.app_name) + " " + name;
		// Unlike the 360 channel, the amount goes in 元 as text, so price 6 is sent as "6"; desc is
		// the app name plus a name such as "5点能量".
		PaymentCenterInstance.getInstance(activity).getPayApi().pay(activity, name,
				String.valueOf(price), desc, "", null);
	}
}
