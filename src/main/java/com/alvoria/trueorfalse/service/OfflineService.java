/*
 * Keeps a self-rescheduling check on the main thread. Each check asks UserConfig for the seconds
 * until the next recovered life and waits that long, or a minute when nothing is due or the start
 * screen is absent. Each start replaces any pending check, and stopping the service removes it.
 */
package com.alvoria.trueorfalse.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.TGlobalVars;

/**
 * 离线恢复能量: while the app runs (the start screen included, or left in the background) it credits
 * the recovered lives when the next one is due; UserConfig then refreshes the start screen and
 * posts TStartActivity.showNotification when the lives are full.
 */
public class OfflineService extends Service {

	/** How often to look again when no life is being recovered, in seconds. */
	private static final int IDLE_CHECK = 60;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCheck = new Runnable() {
		public void run() {
			check();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Dropping the pending check first means repeated starts never run two check chains side
		// by side.
		mHandler.removeCallbacks(mCheck);
		mHandler.postDelayed(mCheck, IDLE_CHECK * 1000L);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void check() {
		int next = IDLE_CHECK;
		// UserConfig reports to the start screen, so nothing is credited before it exists.
		if (TStartActivity.INSTANCE != null) {
			int left = TGlobalVars.getInstance().userConfig().getRecoverTime();
			if (left > 0) {
				// For example, 25 seconds left schedules the next check 25 seconds later, when
				// that life is due.
				next = left;
			}
		}
		mHandler.postDelayed(mCheck, next * 1000L);
	}
}
