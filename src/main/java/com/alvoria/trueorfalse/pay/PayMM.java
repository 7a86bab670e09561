/*
 * Wraps the MM billing SDK. init registers the app info and a listener, pay orders the paycode for
 * a price slot, and PayCodeIndex maps a paycode back to its slot. The listener and handler are
 * built once, with the first context. If init was not called, pay starts the SDK on its first use.
 */
package com.alvoria.trueorfalse.pay;

import android.content.Context;

import mm.purchasesdk.Purchase;

/**
 * 中国移动 MM 支付 (channel "mm"): orders one paycode per PayManager price slot through the MM
 * billing SDK; the result goes through MMIapListener to MMIapHandler, which grants the slot.
 */
public class PayMM {

	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	// 计费点，下标与 PayManager 的价格列表一致 (6, 11, 16, 21, 25, 29, 7 元)
	private static final String[] PAYCODES = {
		"YOUR_MM_PAYCODE_01", "YOUR_MM_PAYCODE_02", "YOUR_MM_PAYCODE_03", "YOUR_MM_PAYCODE_04",
		"YOUR_MM_PAYCODE_05", "YOUR_MM_PAYCODE_06", "YOUR_MM_PAYCODE_07"
	};

	private static PayMM mInstance;

	private Context mCtx;
	private Purchase mPurchase;
	private MMIapHandler mHandler;
	private MMIapListener mListener;

	/**
	 * Does not start the SDK; init() does.
	 */
	public static synchronized PayMM getInstance(Context ctx) {
		// Only the first caller's context is kept; later contexts are ignored until destroy clears
		// the instance.
		if (mInstance == null) {
			mInstance = new PayMM(ctx);
		}
		return mInstance;
	}

	private PayMM(Context ctx) {
		mCtx = ctx;
		mHandler = new MMIapHandler(ctx);
		mListener = new MMIapListener(ctx, mHandler);
	}

	public void init() {
		mPurchase = Purchase.getInstance();
		mPurchase.setAppInfo(APPID, APPKEY);
		mPurchase.init(mCtx, mListener);
	}

	/**
	 * index: the price slot (0..6); num: what the slot grants, granted later by awardById(index).
	 */
	public void pay(int index, int num) {
		if (mPurchase == null) {
			init();
		}
		// An index outside the table throws ArrayIndexOutOfBoundsException.
		mPurchase.order(mCtx, PAYCODES[index], mListener);
	}

	/**
	 * The price slot of a paycode, or -1.
	 */
	public int PayCodeIndex(String paycode) {
		for (int i = 0; i < PAYCODES.length; i++) {
			// Compared from the table side, so a null paycode gives -1 rather than an exception.
			if (PAYCODES[i].equals(paycode)) {
				return i;
			}
		}
		return -1;
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mInstance = null;
	}
}
