/*
 * Implements the purchase SDK callback interface and turns each finished operation into a message
 * for MMIapHandler, so the follow-up work runs on that handler's thread. Billing results become a
 * HashMap with "succ", a readable "result" line and, on success, any non-blank order fields under
 * lowercase keys. Init, query and unsubscribe results become plain strings built from
 * Purchase.getReason. The download and apply hooks do nothing.
 */
package com.alvoria.trueorfalse.pay;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMIapListener implements OnPurchaseListener{
	private final String TAG = "IAPListener";
	
	private Context mCtx;
	private MMIapHandler mIapHandler;
	
	public MMIapListener(Context ctx, MMIapHandler handler){
		mCtx = ctx;
		mIapHandler = handler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, @SuppressWarnings("rawtypes") HashMap arg1) {
		String result = "订购结果：订购成功";
		// obtainMessage returns a Message already targeted at mIapHandler, so sendToTarget needs
		// no further setup.
		Message msg = mIapHandler.obtainMessage(MMIapHandler.BILL_FINISH);
		HashMap<String, String> map = new HashMap<String, String>();
		// 102、104 为订购成功的结果码
		if(code != 102 && code != 104){
			result = "订购结果：" + Purchase.getReason(code);
			map.put("succ", "0");
		}else{
			// A success with null details still sets "succ" to "1" but has no "paycode", which
			// MMIapHandler then reads as "null".
			if(arg1 != null){
				String leftDay = (String)arg1.get("LeftDay");
				// Each field is kept only when non-blank; for example, an OrderId of "  " is left
				// out of both the text and the map.
				if(leftDay != null && leftDay.trim().length() != 0){
					result += ",剩余时间 ： " + leftDay;
					map.put("leftday", leftDay);
				}
				
				String orderId = (String)arg1.get("OrderId");
				if(orderId != null && orderId.trim().length() != 0){
					result += ",OrderID ： " + orderId;
					map.put("orderid", orderId);
				}
				
				String paycode = (String)arg1.get("Paycode");
				if(paycode != null && paycode.trim().length() != 0){
					result += ",Paycode:" + paycode;
					map.put("paycode", paycode);
				}
				
				String tradeID = (String)arg1.get("TradeID");
				if(tradeID != null && tradeID.trim().length() != 0){
					result += ",tradeID:" + tradeID;
					map.put("tradeid", tradeID);
				}
				
				String orderType = (String)arg1.get("OrderType");
				if(orderType != null && orderType.trim().length() != 0){
					result += ",ORDERTYPE:" + orderType;
					map.put("ordertype", orderType);
				}
			}
			// "succ" is the only flag MMIapHandler checks, and "result" is written in both
			// branches so a failure toast always has text.
			map.put("succ", "1");
		}
		map.put("result", result);
		msg.obj = map;
		msg.sendToTarget();
	}

	//初始化完成
	@Override
	public void onInitFinish(int code) {
		Message msg = mIapHandler.obtainMessage(MMIapHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		
		Message msg = mIapHandler.obtainMessage(MMIapHandler.QUERY_FINISH);
		String result = "查询成功,该商品已购买";
		// Only code 101 counts as a found purchase; every other code yields just the reason text.
		if(code != 101){
			result = "查询结果：" + Purchase.getReason(code);
		}else{
			String leftDay = (String)arg1.get("LeftDay");
			if(leftDay != null && leftDay.trim().length() != 0){
				result += ",剩余时间 ： " + leftDay;
			}
			String orderId = (String)arg1.get("OrderId");
			if(orderId != null && orderId.trim().length() != 0){
				result += ",OrderID ： " + orderId;
			}
			String paycode = (String)arg1.get("Paycode");
			if(paycode != null && paycode.trim().length() != 0){
				result += ",Paycode:" + paycode;
			}
		}
		// The query text is sent as a String, which MMIapHandler receives under QUERY_FINISH.
		msg.obj = result;
		msg.sendToTarget();		
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		Message msg = mIapHandler.obtainMessage(MMIapHandler.UNSUB_FINISH);
		msg.obj = "退订结果：" + Purchase.getReason(code);
		msg.sendToTarget();		
	}

}
