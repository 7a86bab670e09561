// Stand-in for the China Mobile MM billing SDK (mm.purchasesdk.Purchase): a plain billing service.
// There is no MM server here: every order answers UNPAID unless a test's own call to setPaid(true)
// lets the orders after it through.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;
	public static final int NOT_INIT = 402;
	public static final int NO_APP_INFO = 403;
	public static final int BAD_PAYCODE = 404;

	private static Purchase sInstance;
	private static boolean sPaid = false;

	private String mAppId;
	private String mAppKey;
	private boolean mInited = false;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	/** A test's own call: whether the next orders are paid. */
	public static synchronized void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
		case 104:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付款";
		case NOT_INIT:
			return "未初始化";
		case NO_APP_INFO:
			return "应用信息缺失";
		case BAD_PAYCODE:
			return "计费代码无效";
		default:
			return "未知错误(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		final int code;
		synchronized (this) {
			if (mAppId == null || mAppKey == null) {
				code = NO_APP_INFO;
			} else {
				mInited = true;
				code = INIT_OK;
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	/** Answers on the main thread, after the call returns. */
	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		final String tradeId = UUID.randomUUID().toString().replace("-", "");
		final int code;
		final HashMap<String, String> info;
		synchronized (Purchase.class) {
			if (!mInited) {
				code = NOT_INIT;
				info = null;
			} else if (paycode == null || paycode.length() == 0) {
				code = BAD_PAYCODE;
				info = null;
			} else if (!sPaid) {
				code = ORDER_UNPAID;
				info = null;
			} else {
				code = ORDER_OK;
				info = new HashMap<String, String>();
				info.put("OrderId", tradeId.substring(0, 16));
				info.put("Paycode", paycode);
				info.put("TradeID", tradeId);
				info.put("OrderType", "0");
				info.put("LeftDay", "");
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onBeforeApply();
				listener.onAfterApply();
				listener.onBillingFinish(code, info);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
