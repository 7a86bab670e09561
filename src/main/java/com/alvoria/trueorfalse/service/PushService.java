/*
 * Posts a daily notification from a repeating main-thread handler. The first one fires a full day
 * after the first start, and each run schedules the next. mScheduled stops repeated start commands
 * from adding timers. onDestroy removes the pending run, so a restarted service begins a fresh
 * 24-hour wait.
 */
package com.alvoria.trueorfalse.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.TConsts;

/**
 * 每日推送: once a day after it starts, posts the daily reminder notification (layout
 * R.layout.notification, sound R.raw.new_msg) that opens the start screen.
 */
public class PushService extends Service {

	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms; the handler counts uptime, so time the device spends
	 * asleep lengthens the wait.
	 */
	private static final long PUSH_INTERVAL = 24L * 3600 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mScheduled = false;

	private final Runnable mPush = new Runnable() {
		public void run() {
			showDailyNotification();
			mHandler.postDelayed(this, PUSH_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!mScheduled) {
			mScheduled = true;
			mHandler.postDelayed(mPush, PUSH_INTERVAL);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPush);
		mScheduled = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showDailyNotification() {
		String title = getString(R.string.app_name);
		String text = "今天的题目来了，快来猜对错吧！";
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification);
		views.setTextViewText(R.id.notification_name, title);
		views.setTextViewText(R.id.notification_title, text);

		Intent intent = new Intent(this, TStartActivity.class);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent every day, and
		// FLAG_IMMUTABLE stops the target intent from being changed by others.
		PendingIntent content = PendingIntent.getActivity(this, TConsts.ID_DAILY_PUSH_NOTIFICATION, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The sound points at the raw resource by its id through an android.resource URI built
		// from the package name.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon_notify)
				.setTicker(text)
				.setContentTitle(title)
				.setContentText(text)
				.setContent(views)
				.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.new_msg))
				.setContentIntent(content)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id makes each day's notice replace the previous one instead of stacking.
		manager.notify(TConsts.ID_DAILY_PUSH_NOTIFICATION, notification);
	}
}
