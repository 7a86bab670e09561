/*
 * Drives the game's buy screens against the local server held by ServerApp. It checks that a buy
 * button opens the payment gateway page with the right query, and that closing, cancelling or
 * backing out of a purchase runs a pay check that grants lives or extra hearts. Each test first
 * waits for the start screen to get a uid, because markPaid records purchases under that account.
 * Results are read from the UserConfig counts and from the event names collected in
 * MobclickAgent.events, which setUp empties so that each test sees only its own events.
 */
package com.alvoria.trueorfalse.pay;

import static com.alvoria.trueorfalse.activity.ScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.activity.TLevelInfoActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.common.UserConfig;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class PayManagerTest {

	/**
	 * Set by startThenMap and valid only after it; markPaid and the gateway's uid parameter both
	 * use it.
	 */
	private String mUid;

	@Before
	public void setUp() {
		MobclickAgent.events.clear();
	}

	@After
	public void tearDown() {
		// Stops the shared server after every test, so the next test's server starts on its own.
		ServerApp.server.stop();
	}

	private static UserConfig config() {
		return TGlobalVars.getInstance().userConfig();
	}

	/** The start screen, once the account's uid is known, then its start button's map. */
	private TMapActivity startThenMap() throws Exception {
		TStartActivity start = Robolectric.buildActivity(TStartActivity.class).setup().get();
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The uid reads "0" until the account is known, so the wait ends once a real uid
				// has been stored.
				return !"0".equals(TGlobalVars.getInstance().uid());
			}
		});
		mUid = TGlobalVars.getInstance().uid();
		start.findViewById(R.id.btn_start_start).performClick();
		return next(start, TMapActivity.class);
	}

	/** Runs the main looper until the analytics stand-in has recorded event. */
	private static void awaitEvent(final String event) throws Exception {
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MobclickAgent.events.contains(event);
			}
		});
	}

	/** The gateway page's own back button (the screen below has one too). */
	private static void closeGateway(Activity host) {
		((View) host.findViewById(R.id.webView).getParent()).findViewById(R.id.btn_back).performClick();
	}

	/**
	 * The URL last loaded into the gateway WebView on this screen, which shows what a buy button
	 * asked for.
	 */
	private static String gatewayUrl(Activity host) {
		WebView web = (WebView) host.findViewById(R.id.webView);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void payDialogBuysLivesThroughTheGatewayAndThePayCheck() throws Exception {
		// operateLife adds its argument, so subtracting the current count leaves 0 lives, and a
		// later grant of 2 reads as exactly 2.
		config().operateLife(-config().life());
		TMapActivity map = startThenMap();
		map.findViewById(R.id.btn_play).performClick();
		// offline, a buy button only tells so
		ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the connected network can be put back after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A disconnected Wi-Fi network reported as the active one makes the app see the device as
		// offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		map.findViewById(R.id.buy_btn_1).performClick();
		assertEquals(map.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// No gateway page was added, because the WebView is absent.
		assertNull(map.findViewById(R.id.webView));
		shadowOf(cm).setActiveNetworkInfo(online);
		map.findViewById(R.id.buy_btn_1).performClick();
		Uri url = Uri.parse(gatewayUrl(map));
		// With the query dropped, only the gateway address on the local server remains; the query
		// carries product sid 1, the uid, the channel and the device id.
		assertEquals(ServerApp.server.getBaseUrl() + "/iap/gateway/", url.buildUpon().clearQuery().build().toString());
		assertEquals("1", url.getQueryParameter("sid"));
		assertEquals(mUid, url.getQueryParameter("uid"));
		assertEquals("kaixin", url.getQueryParameter("c_channel"));
		assertEquals("udid-me", url.getQueryParameter("udid"));

		// the player pays, then closes the page: the check grants pay_got_array[1] lives once
		ServerApp.server.markPaid(mUid, 1);
		// Closing runs the pay check: sid 1 is paid, so pay_got_array[1] = 2 lives are granted,
		// life goes from 0 to 2 and the event ends in ":2".
		closeGateway(map);
		awaitEvent("event_buy_life_completed:2");
		assertEquals(2, config().life());

		// nothing paid: cancel checks again and grants nothing
		map.findViewById(R.id.btn_cancel).performClick();
		// The sid 1 purchase has already been granted, so this check finds nothing, reports
		// failure and leaves life at 2.
		awaitEvent("event_buy_lifr_or_heart_failed");
		assertEquals(2, config().life());
		// After the check the buy dialog has closed.
		assertNull(map.findViewById(R.id.btn_cancel));
	}

	/** Answers the question on show wrongly. */
	private static void answerWrong(TPlayActivity play, HashMap question) {
		// An answer of "1" means yes is right, so the opposite button is pressed; comparing as
		// text handles a number or a string.
		boolean yes = String.valueOf(question.get("answer")).equals("1");
		play.findViewById(yes ? R.id.play_btn_no : R.id.play_btn_yes).performClick();
	}

	@Test
	public void buyHeartBuysSidSixAndPlayGoesOnWithTheHearts() throws Exception {
		TMapActivity map = startThenMap();
		map.findViewById(R.id.btn_play).performClick();
		TLevelInfoActivity info = next(map, TLevelInfoActivity.class);
		info.findViewById(R.id.levelinfo_btn_play).performClick();
		TPlayActivity play = next(info, TPlayActivity.class);
		// The level on show, so its question order and power match what the play screen uses.
		HashMap level = TSubjectManager.getInstance().fetchSubject();
		List questions = (List) level.get("question");
		// power is the number of hearts the level starts with, so this many wrong answers use them
		// all.
		int power = Integer.parseInt(String.valueOf(level.get("power")));
		// wrong answers walk the questions in order until the hearts are gone
		for (int i = 0; i < power; i++) {
			answerWrong(play, (HashMap) questions.get(i));
			// No next question after the last wrong answer, because by then the screen offers
			// other hearts instead.
			if (i < power - 1) {
				play.findViewById(R.id.btn_next_question).performClick();
			}
		}
		// There are no extra hearts yet, so use-other-heart leads to the offer to buy hearts.
		assertEquals(0, config().extraHeart());
		play.findViewById(R.id.btn_use_other_heart).performClick();
		play.findViewById(R.id.btn_buy_heart).performClick();
		// Extra hearts are sold as product sid 6.
		assertEquals("6", Uri.parse(gatewayUrl(play)).getQueryParameter("sid"));
		ServerApp.server.markPaid(mUid, 6);
		closeGateway(play);
		// Paid sid 6 grants 3 hearts, as the event suffix shows.
		awaitEvent("event_buy_extraheart_completed:3");
		assertNull(play.findViewById(R.id.btn_buy_heart));
		// play goes on: one of the three hearts is in use on the same question
		assertEquals(2, config().extraHeart());
		// One extra heart is in use on the current question, so one heart icon is shown.
		assertEquals(1, ((android.view.ViewGroup) play.findViewById(R.id.life_icon_container)).getChildCount());
		// A wrong answer again uses up that heart, so the screen offers another heart.
		answerWrong(play, (HashMap) questions.get(power - 1));
		assertNotNull(play.findViewById(R.id.btn_use_other_heart));
	}

	@Test
	public void payCheckGrantsOnlySidsWithinPayGotArray() throws Exception {
		config().operateLife(-config().life());
		TMapActivity map = startThenMap();
		// only an out-of-range purchase: Back checks, nothing is granted and the check counts as failed
		map.findViewById(R.id.btn_play).performClick();
		// Sid 9 lies past pay_got_array and is the only purchase, so nothing is granted.
		ServerApp.server.markPaid(mUid, 9);
		// Back on the buy dialog also runs the pay check.
		map.onBackPressed();
		awaitEvent("event_buy_lifr_or_heart_failed");
		assertEquals(0, config().life());
		// The dialog's close button is gone, so Back closed the dialog.
		assertNull(map.findViewById(R.id.btn_buy_close));

		// pay_got_array is {1..6}: sids 0 and 5 give 1 and 6 lives, 7 and -1 nothing
		MobclickAgent.events.clear();
		map.findViewById(R.id.btn_play).performClick();
		ServerApp.server.markPaid(mUid, 0);
		ServerApp.server.markPaid(mUid, 7);
		ServerApp.server.markPaid(mUid, 5);
		ServerApp.server.markPaid(mUid, -1);
		// One check handles all four purchases: index 0 gives 1 life and index 5 gives 6, while 7
		// and -1 lie outside the array and are skipped without the check counting as failed.
		map.findViewById(R.id.btn_buy_close).performClick();
		awaitEvent("event_buy_life_completed:6");
		// 0 + 1 + 6 = 7.
		assertEquals(7, config().life());
		assertTrue(MobclickAgent.events.contains("event_buy_life_completed:1"));
		assertFalse(MobclickAgent.events.contains("event_buy_lifr_or_heart_failed"));
	}
}
