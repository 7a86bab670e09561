/*
 * Keeps a stack of the SDK's open screens behind one lazily created instance. Push, pop and
 * finishAll are synchronized, so worker threads may call them, and every finish is posted to that
 * screen's UI thread.
 */
package com.pelvodex.paymentcenter.util;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK界面的堆栈，可在工作线程调用；finish总在界面线程执行
 */
public class PaymentActivityManager {
	private static PaymentActivityManager instance = null;
	private final Stack<Activity> activities = new Stack<Activity>();

	private PaymentActivityManager() {
	}

	public static synchronized PaymentActivityManager getActivityManager() {
		if (instance == null) {
			instance = new PaymentActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		activities.push(activity);
	}

	/** 移出并关闭指定界面 */
	public synchronized void popActivity(Activity activity) {
		// Finishes the screen even if it was never pushed.
		activities.remove(activity);
		finish(activity);
	}

	/** 关闭所有界面 */
	public synchronized void finishAll() {
		while (!activities.isEmpty()) {
			// Closes the screens from the top down.
			finish(activities.pop());
		}
	}

	private static void finish(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
