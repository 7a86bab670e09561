// Stand-in for the 360 (Qihoo) game SDK (com.qihoopay.insdk.matrix.Matrix): a plain sign-in and
// billing service. There is no 360 server or user here: sign-in is cancelled unless a test signed an
// account in with signInAs, and every payment answers UNPAID unless a test's own call to setPaid(true)
// lets the payments after it through.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class Matrix {

	public static final int OK = 0;
	public static final int ERR_NOT_INIT = 1;
	public static final int ERR_CANCELLED = 2;
	public static final int ERR_BAD_TOKEN = 3;
	public static final int ERR_UNPAID = 4;

	private static boolean sInited = false;
	private static String sSignedInUid;
	private static boolean sPaid = false;
	/** Tokens issued by login: token to user id. */
	private static final HashMap<String, String> sTokens = new HashMap<String, String>();

	public static synchronized void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		sInited = true;
		answer(callback, OK, "init", null);
	}

	public static synchronized void destroy(Context context) {
		sInited = false;
		sTokens.clear();
	}

	/** A test's own call: the account that the next sign-ins accept; null signs out. */
	public static synchronized void signInAs(String uid) {
		sSignedInUid = uid;
	}

	/** A test's own call: whether the next payments go through. */
	public static synchronized void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** On success data holds "access_token" and "user_id". */
	public static synchronized void login(Context context, IDispatcherCallback callback) {
		if (!sInited) {
			answer(callback, ERR_NOT_INIT, "not initialised", null);
		} else if (sSignedInUid == null) {
			answer(callback, ERR_CANCELLED, "login cancelled", null);
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			sTokens.put(token, sSignedInUid);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("access_token", token);
			data.put("user_id", sSignedInUid);
			answer(callback, OK, "login", data);
		}
	}

	/** amount in fen (1/100 yuan). */
	public static synchronized void pay(Context context, String accessToken, String userId, String amount,
			String productName, IDispatcherCallback callback) {
		if (!sInited) {
			answer(callback, ERR_NOT_INIT, "not initialised", null);
		} else if (accessToken == null || userId == null || !userId.equals(sTokens.get(accessToken))) {
			answer(callback, ERR_BAD_TOKEN, "invalid access token", null);
		} else if (!sPaid) {
			answer(callback, ERR_UNPAID, "unpaid", null);
		} else {
			answer(callback, OK, "paid", null);
		}
	}

	/** Answers on the main thread, after the call returns. */
	private static void answer(final IDispatcherCallback callback, int code, String msg, HashMap<String, Object> data) {
		final String text;
		try {
			JSONObject json = new JSONObject();
			json.put("error_code", code);
			json.put("error_msg", msg);
			if (data != null) {
				json.put("data", new JSONObject(data));
			}
			text = json.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(text);
			}
		});
	}
}
