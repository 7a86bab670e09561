/*
 * Sells lives and extra hearts: a product index picks a price from mPrices, mCoinMap turns that
 * price into the count granted, and pay routes the purchase to a payment path chosen by the
 * channel index. The Pay360 and PayAnt paths credit the user config through a success handler that
 * receives the paid price, while payCommon opens a gateway page in a web view. One instance is
 * shared, and each getInstance call replaces its context, so later work runs against the most
 * recent caller's context.
 */
package com.alvoria.trueorfalse.pay;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TFailActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TEnvironment;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.BuyHeartFragment;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.alvoria.trueorfalse.fragment.WebViewFragement;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class PayManager {

	// 使用单例
	private static PayManager mInstance;

	/**
	 * Last context given to getInstance; payCommon casts it to the hosting activity to push the
	 * web view, and payAnt casts it to Activity to reach the UI thread.
	 */
	private Context mCtx;

	// 金币map
	private HashMap<Integer, Integer> mCoinMap;

	// 价格列表
	private ArrayList<Integer> mPrices;

	// 支付成功处理
	private PaySuccHandler mSuccHandler;

	/**
	 * Creates the shared instance on the first call and swaps in the given context on every call.
	 */
	public synchronized static PayManager getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new PayManager(ctx);
		}
		mInstance.setContext(ctx);

		return mInstance;
	}

	private PayManager(Context ctx) {
		mCtx = ctx;

		initPrice();
	}

	public void setContext(Context ctx) {
		mCtx = ctx;
	}

	// 支付
	public void pay(int id) {
		// Every unlisted index falls to payCommon, as do several listed ones. id is an index into
		// mPrices, from 0 to 6.
		int index = Channel.getInstance().getIndex(
				Channel.getInstance().channel());
		switch (index) {
		case 1: // 360
			payQiHoo(id);
			break;
		case 4:
		case 21:
		case 22:
		case 23:
		case 24:
			payCommon(id);
			break;
		case 8: // 蚂蚁
			payAnt(id);
			break;
		case 25: // MM
			payMM(id);
			break;
		case 26:
		case 27:
		case 55:
		case 10:
			payCommon(id);
			break;
		default:
			payCommon(id);
			break;
		}
	}

	// qihoo
	private void payQiHoo(int id) {
		// The handler gets the price, not the index; indexOf maps it back, e.g. price 16 gives
		// index 2, and awardById then grants 3 lives. Prices missing from mCoinMap are ignored.
		mSuccHandler = new PaySuccHandler() {
			@Override
			public void onSucc(int price) {
				if (mCoinMap.containsKey(price)) {
					awardById(mPrices.indexOf(price));
				}
			}
		};
		Pay360.getInstance(mCtx).setPaySuccHandler(mSuccHandler);

		// An id outside 0..6 throws IndexOutOfBoundsException here.
		int price = mPrices.get(id);
		int num = mCoinMap.get(price);

		Pay360.getInstance(mCtx).pay(price, num);
	}

	// 蚂蚁支付
	private void payAnt(int id) {
		mSuccHandler = new PaySuccHandler() {
			@Override
			public void onSucc(int price) {
				if (mCoinMap.containsKey(price)) {
					// 价格7单独处理：增加额外红心而不是生命
					if (price == 7) {
						// 增加3颗红心
						TGlobalVars.getInstance().userConfig()
								.operateExtraHeart(3);
						// 退出弹出框
						try {
							((Activity) mCtx).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Work inside run executes later on the UI thread, so the
									// surrounding catch only covers posting it, such as a failed
									// cast of mCtx.
									BuyHeartFragment.INSTANCE.getContext()
											.popTopFragment();
									TPlayActivity.INSTANCE.useExtraHeart();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any other price grants lives equal to its mapped count, e.g. price 25
						// gives 5.
						int got = mCoinMap.get(price);

						TGlobalVars.getInstance().userConfig().operateLife(got);
					}
				}
			}
		};
		PayAnt.getInstance(mCtx).setPaySuccHandler(mSuccHandler);

		int price = mPrices.get(id);
		int num = mCoinMap.get(price);

		PayAnt.getInstance(mCtx).pay(price, num);
	}

	// MM支付
	private void payMM(int id) {
		int key = mPrices.get(id);
		int num = mCoinMap.get(key);

		// PayMM receives the index id, not the price, along with the count.
		PayMM.getInstance(mCtx).pay(id, num);
	}

	// 普通支付
	private void payCommon(int id) {
		// 构造参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", String.valueOf(id));
		String uid = TGlobalVars.getInstance().uid();
		// A uid of "0" counts as no user, so the cached account is tried next; with no uid
		// anywhere the purchase stops with a failure toast.
		if (uid != null && !uid.equals("0"))
			params.put("uid", uid);
		else {
			// 从本地读取
			KXJson account = TGlobalVars.getInstance().initUserWithCache();
			if (account != null && account.containsKey("uid")) {
				uid = account.getStringForKey("uid");
				params.put("uid", uid);
			} else {
				Toast toast = Toast.makeText(mCtx, R.string.buy_fail,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
				return;
			}
		}

		// Shared arguments are added before the URL is built, so they appear in its query string.
		KXRequestManager.getInstance().appendPublicArgs(params);

		// 请求
		RequestParams requestParams = new RequestParams(params);
		String url = AsyncHttpClient.getUrlWithQueryString(TEnvironment.API_PREFIX
				+ "/iap/gateway/", requestParams);

		HashMap<String, Object> webHashMap = new HashMap<String, Object>();
		webHashMap.put("url", url);
		webHashMap.put("delegate", PayFragment.INSTANCE);

		// The web view goes on the push stack of the hosting screen. Any other context is cast to
		// KXFragmentActivity, which throws ClassCastException if it is not one.
		if(mCtx instanceof TMapActivity){
			TMapActivity activity = (TMapActivity)mCtx;
			activity.pushFragment(WebViewFragement.class, R.id.map_push_stack, webHashMap, true, 0);
		}else if(mCtx instanceof TFailActivity){
			TFailActivity activity = (TFailActivity)mCtx;
			activity.pushFragment(WebViewFragement.class, R.id.fail_push_stack, webHashMap, true, 0);
			
		}else{
			KXFragmentActivity activity = (KXFragmentActivity)mCtx;
			activity.pushFragment(WebViewFragement.class, R.id.play_push_stack, webHashMap, true, 0);
		}
	}

	// 支付返回
	public void awardById(int id) {
		int key = mPrices.get(id);
		int coin = mCoinMap.get(key);

		if (id == 6) {
			TGlobalVars.getInstance().userConfig().operateExtraHeart(coin);
			try {
				// Runs on the calling thread; the catch logs a null fragment or activity instance.
				BuyHeartFragment.INSTANCE.getContext().popTopFragment();
				TPlayActivity.INSTANCE.useExtraHeart();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			TGlobalVars.getInstance().userConfig().operateLife(coin);
		}
	}

	// 初始化价格和金币数字典
	private void initPrice() {
		// List order defines the product index used by pay and awardById, so every price in
		// mPrices needs a key in mCoinMap. Price 7 sits last, at index 6.
		mCoinMap = new HashMap<Integer, Integer>();
		mCoinMap.put(6, 1);
		mCoinMap.put(11, 2);
		mCoinMap.put(16, 3);
		mCoinMap.put(21, 4);
		mCoinMap.put(25, 5);
		mCoinMap.put(29, 6);
		mCoinMap.put(7, 3); // 蚂蚁专用道具

		mPrices = new ArrayList<Integer>();
		mPrices.add(6);
		mPrices.add(11);
		mPrices.add(16);
		mPrices.add(21);
		mPrices.add(25);
		mPrices.add(29);
		mPrices.add(7);
	}

	/**
	 * Drops the shared instance, so the next getInstance builds a fresh one with a new price
	 * table.
	 */
	public void clear() {
		mInstance = null;

		Pay360.getInstance(mCtx).destroy();
		PayMM.getInstance(mCtx).destroy();
	}
}
