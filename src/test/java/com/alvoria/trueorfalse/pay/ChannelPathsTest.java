/*
 * Runs the app as built for four other channels by rewriting the UMENG_CHANNEL meta-data before
 * the start screen is built, then follows each channel's start, ad button and pay paths against
 * stub SDKs. The helpers chain: start builds the start screen, payDialog spends every life and
 * reaches the pay dialog on the map, and buyHeartDialog goes on to a level and runs out of hearts.
 * cardPay walks the pay screens by hand, passing each result back because every screen is built on
 * its own. tearDown destroys the start screen and resets the channel, the stub paid flags and the
 * sign-ins.
 */
package com.alvoria.trueorfalse.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.activity.TLevelInfoActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.common.UserConfig;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.alvoria.trueorfalse.sns.QiHooToken;
import com.pelvodex.paymentcenter.ui.pay.MMY19Pay;
import com.pelvodex.paymentcenter.ui.pay.MMYPayHome;
import com.pelvodex.paymentcenter.ui.pay.MMYPaySuccess;
import com.pelvodex.stub.Pay19Gateway;
import com.pelvodex.stub.PayServer;
import com.qihoopay.insdk.matrix.Matrix;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app run as built for the other channels (UMENG_CHANNEL m360, mm, ant, goapk): their start, ad and pay paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ChannelPathsTest {
	/**
	 * Kept so tearDown can destroy it; the m360 test destroys it itself and sets it to null so it
	 * is not destroyed twice.
	 */
	private ActivityController<TStartActivity> start;

	@After
	public void tearDown() {
		if (start != null) {
			start.destroy();
		}
		ReflectionHelpers.setField(Channel.getInstance(), "mChannel", null);
		Matrix.setPaid(false);
		Matrix.signInAs(null);
		Purchase.setPaid(false);
		ServerApp.server.stop();
	}

	/** Runs the app as built for that channel: its meta-data, read afresh, then the start screen. */
	private TStartActivity start(String channel) {
		Application app = RuntimeEnvironment.getApplication();
		// The channel is read from the installed package's meta-data, so it is changed in the
		// package manager's own record.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
		// The singleton holds the name once read; clearing it makes the next read take the new
		// meta-data.
		ReflectionHelpers.setField(Channel.getInstance(), "mChannel", null);
		start = Robolectric.buildActivity(TStartActivity.class).setup();
		return start.get();
	}

	/** With no lives left: start → map → play, which opens the pay dialog. */
	private TMapActivity payDialog(TStartActivity startScreen) throws Exception {
		UserConfig config = TGlobalVars.getInstance().userConfig();
		// Spending exactly what is held brings lives to zero, which makes play open the pay
		// dialog.
		config.operateLife(-config.life());
		startScreen.findViewById(R.id.btn_start_start).performClick();
		// Robolectric only records the start, so the map is built from the recorded intent.
		TMapActivity map = Robolectric.buildActivity(TMapActivity.class, shadowOf(startScreen).getNextStartedActivity())
				.setup().get();
		map.findViewById(R.id.btn_play).performClick();
		assertTrue(PayFragment.INSTANCE.isAdded());
		return map;
	}

	/** Closes the pay dialog, plays level 1 and lets every heart time out; use-another-heart with none opens the buy-heart dialog. */
	private TPlayActivity buyHeartDialog(TMapActivity map) throws Exception {
		// Lives must have been bought before this call; starting the level spends one of them.
		map.findViewById(R.id.btn_buy_close).performClick();
		map.findViewById(R.id.btn_play).performClick();
		TLevelInfoActivity info = Robolectric.buildActivity(TLevelInfoActivity.class, shadowOf(map).getNextStartedActivity())
				.setup().get();
		info.findViewById(R.id.levelinfo_btn_play).performClick();
		TPlayActivity play = Robolectric.buildActivity(TPlayActivity.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		// Two hearts are lost through the next-question button and the third through
		// use-another-heart; each 21 s idle lets one question's time run out.
		for (int heart = 3; heart > 1; heart--) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			play.findViewById(R.id.btn_next_question).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		play.findViewById(R.id.btn_use_other_heart).performClick();
		return play;
	}

	private static void idleUntilToast() throws Exception {
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// cardPay resets toasts before submitting, so an old toast does not end this wait.
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	private static void idleUntil(final int life, final int extraHearts) throws Exception {
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				UserConfig config = TGlobalVars.getInstance().userConfig();
				// Both counts must match at once, since the purchase lands from another thread.
				return config.life() == life && config.extraHeart() == extraHearts;
			}
		});
	}

	@Test
	public void m360InitsMatrixPaysThroughPay360AndClearsTheTokenOnDestroy() throws Exception {
		TStartActivity startScreen = start("m360");
		Matrix.signInAs("qihoo-1");
		TMapActivity map = payDialog(startScreen);
		map.findViewById(R.id.buy_btn_1).performClick();
		idleUntilToast();
		// Unpaid: the fail toast, no life added, but the signed-in account is kept.
		assertEquals(map.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, TGlobalVars.getInstance().userConfig().life());
		assertTrue(QiHooToken.getInstance(map).hasAccount());

		Matrix.setPaid(true);
		map.findViewById(R.id.buy_btn_1).performClick();
		// The paid slot adds two lives.
		idleUntil(2, 0);
		TPlayActivity play = buyHeartDialog(map);
		play.findViewById(R.id.btn_buy_heart).performClick();
		idleUntil(1, 2); // one of the three goes on playing
		// The buy-heart dialog has closed.
		assertNull(play.findViewById(R.id.btn_buy_heart));

		start.destroy();
		start = null;
		// Destroying the start screen clears the account.
		assertFalse(QiHooToken.getInstance(play).hasAccount());
	}

	@Test
	public void mmInitsAfterTheAccountHidesTheAdButtonAndOrdersTheSlotsPaycode() throws Exception {
		final TStartActivity startScreen = start("mm");
		assertEquals(View.GONE, startScreen.findViewById(R.id.btn_start_adv).getVisibility());
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The purchase object appears only after init, which waits for the account; paying
				// earlier would find none.
				return ReflectionHelpers.getField(PayMM.getInstance(startScreen), "mPurchase") != null;
			}
		});
		String uid = TGlobalVars.getInstance().uid();
		TMapActivity map = payDialog(startScreen);
		map.findViewById(R.id.buy_btn_2).performClick();
		idleUntilToast();
		// The unpaid order's toast carries the stub's reason for ORDER_UNPAID.
		assertEquals("订购结果：" + Purchase.getReason(Purchase.ORDER_UNPAID), ShadowToast.getTextOfLatestToast());
		assertEquals(0, TGlobalVars.getInstance().userConfig().life());

		Purchase.setPaid(true);
		map.findViewById(R.id.buy_btn_2).performClick();
		// The channel log goes out after the lives are added, so once it arrives the counts can be
		// checked.
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ServerApp.server.received("/iap/channellog/").isEmpty();
			}
		});
		assertEquals(3, TGlobalVars.getInstance().userConfig().life());
		assertEquals(map.getString(R.string.pay_succ), ShadowToast.getTextOfLatestToast());
		Map<String, String> log = ServerApp.server.received("/iap/channellog/").get(0);
		assertEquals(uid, log.get("uid"));
		// Passing the log as the message shows it whole when the paycode is missing.
		assertTrue(log.get("log"), log.get("log").contains("paycode=YOUR_MM_PAYCODE_03"));
	}

	@Test
	public void antPaysThroughThePayHomeForLivesAndForHearts() throws Exception {
		PayServer payServer = new PayServer();
		Pay19Gateway gateway = new Pay19Gateway();
		// Both stubs start before any screen and stop in finally, so a failed assertion does not
		// leave them running.
		payServer.start();
		gateway.start();
		try {
			TMapActivity map = payDialog(start("ant"));
			map.findViewById(R.id.buy_btn_0).performClick();
			// With no gateway given, the order is never marked paid, so the card pay fails.
			cardPay(map, "1点能量  6元", null);
			assertEquals(map.getString(R.string.buy_fail), ShadowToast.getTextOfLatestToast());
			assertEquals(0, TGlobalVars.getInstance().userConfig().life());

			map.findViewById(R.id.buy_btn_0).performClick();
			cardPay(map, "1点能量  6元", gateway);
			idleUntil(1, 0);
			TPlayActivity play = buyHeartDialog(map);
			play.findViewById(R.id.btn_buy_heart).performClick();
			cardPay(play, "3颗红心  7元", gateway);
			// Three hearts bought and one used to go on, with no lives left.
			idleUntil(0, 2);
			assertNull(play.findViewById(R.id.btn_buy_heart));
		} finally {
			payServer.stop();
			gateway.stop();
		}
	}

	/**
	 * The pay home the game screen starts for a result: 19pay card pay of the order, which the gateway passes only when
	 * a gateway is given to mark it paid; the result goes back to the game screen.
	 */
	private static void cardPay(Activity game, String order, Pay19Gateway paid) throws Exception {
		// The pay home is started from the game screen through work that posts to the looper, so
		// started polls for it.
		IntentForResult request = started(game, MMYPayHome.class);
		MMYPayHome home = Robolectric.buildActivity(MMYPayHome.class, request.intent).setup().get();
		assertEquals(order, ((TextView) home.findViewById(R.id.tv_order_info)).getText().toString());
		GridView grid = (GridView) home.findViewById(R.id.gv_pay_channel);
		// Clicking the first grid item picks the channel that starts MMY19Pay.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent channel = started(home, MMY19Pay.class).intent;
		ActivityController<MMY19Pay> payController = Robolectric.buildActivity(MMY19Pay.class, channel).setup();
		MMY19Pay pay = payController.get();
		if (paid != null) {
			// Marking the order before submitting lets the gateway pass it.
			paid.markPaid(MMYPayHome.ORDER_ID);
		}
		select((Spinner) pay.findViewById(R.id.spn_card_type), 1);
		select((Spinner) pay.findViewById(R.id.spn_card_money), 1);
		((TextView) pay.findViewById(R.id.et_card_sn)).setText("12345678901234567");
		((TextView) pay.findViewById(R.id.et_card_password)).setText("123456789012345678");
		// Clears old toasts so that idleUntilToast waits for this submit's own toast.
		ShadowToast.reset();
		pay.findViewById(R.id.btn_pay_submit).performClick();
		if (paid != null) {
			Intent success = started(pay, MMYPaySuccess.class).intent;
			Robolectric.buildActivity(MMYPaySuccess.class, success).setup().get().findViewById(R.id.btn_pay_submit_success)
					.performClick();
			// The pay screen is paused and resumed as when the success screen closes over it; it
			// must be finishing by the assertion below.
			payController.pause().resume();
		} else {
			idleUntilToast();
			// On failure, the return button closes the pay screen.
			pay.findViewById(R.id.ret_shenzhoufu).performClick();
		}
		assertTrue(pay.isFinishing());
		// Results are handed back by hand because each activity was built on its own: the pay
		// result goes to home, which then finishes, and home's result goes to the game screen.
		shadowOf(home).receiveResult(channel, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertTrue(home.isFinishing());
		shadowOf(game).receiveResult(request.intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		// Runs whatever the game screen's result handling posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and the workers posting to it) until an activity of that class is started. */
	private static IntentForResult started(Activity from, Class<?> screen) throws InterruptedException {
		// 500 polls 20 ms apart give worker threads about ten seconds to post the start.
		for (int i = 0; i < 500; i++) {
			// Each poll takes the next recorded start off the list, so starts of other classes are
			// passed over and lost.
			IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The selection reaches its listener through the looper, so a short idle delivers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void goapkHidesTheAdButtonAndFreeCoinsKeepingTheirSpace() {
		TStartActivity startScreen = start("goapk");
		// INVISIBLE rather than GONE, so both buttons keep their space in the layout.
		assertEquals(View.INVISIBLE, startScreen.findViewById(R.id.btn_start_adv).getVisibility());
		assertEquals(View.INVISIBLE, startScreen.findViewById(R.id.free_get_coin).getVisibility());
	}
}
