/*
 * Drives the start screen under Robolectric from the launcher intent and checks the ad button, the
 * life icons with their 1800 s countdown, the settings panel and its stored sound switch, Weibo
 * binding, the invite and play buttons, and the energy-full notice. Each test begins with the game
 * singletons released and the ad stubs' counters zeroed. Each ends by stopping the stub server and
 * undoing the clock shift, ad config, Weibo sign-in and channel it set. Time runs on two tracks
 * that the helpers keep in step: UserConfig.sClockShift for the game's own clock, and the main
 * looper for posted callbacks.
 */
package com.alvoria.trueorfalse.activity;

import static com.alvoria.trueorfalse.activity.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.common.Channel;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.common.UserConfig;
import com.alvoria.trueorfalse.sns.TTokenInfo;
import com.umeng.newxp.view.ExchangeViewManager;
import com.weibo.sdk.android.Weibo;
import com.ygsuiyi.AdManager;
import com.ygsuiyi.diy.DiyManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class TStartActivityTest {

	@Before
	public void setUp() {
		// a fresh process: the game's singletons outlive a test, the preferences do not
		TGlobalVars.getInstance().release();
		DiyManager.initialized = false;
		DiyManager.shown = 0;
		ExchangeViewManager.shown = 0;
	}

	@After
	public void tearDown() throws Exception {
		// Every static below is set by some test; resetting it here keeps it from leaking into the
		// next test in the same process.
		ServerApp.server.stop();
		UserConfig.sClockShift = 0;
		AdManager.onlineConfig.clear();
		TApplication.showYouMiAD = false;
		Weibo.signInAs(null);
		channel(null);
	}

	/** The player taps the icon: the package manager's launcher intent, as Android starts it. */
	private static ActivityController<TStartActivity> launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This assertion puts the manifest under test: if another activity became the launcher,
		// every test fails here rather than driving a screen the player never sees first.
		assertEquals(TStartActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume and makes the window visible, so listeners and the
		// first life refresh are in place when it returns.
		return Robolectric.buildActivity(TStartActivity.class, intent).setup();
	}

	private static void channel(String name) throws Exception {
		// Channel keeps its name in a private field, so writing it switches the channel in place;
		// null is how tearDown resets it.
		Field f = Channel.class.getDeclaredField("mChannel");
		f.setAccessible(true);
		f.set(Channel.getInstance(), name);
	}

	private static void click(TStartActivity start, int id) {
		// performClick returns false when no listener is set, so this catches an unwired button;
		// idling then runs what the click posted.
		assertTrue(start.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private static void later(int seconds) {
		// The shift makes stored life timestamps look that much older, and idling for the same
		// span fires the countdown ticks; later(1800) adds 1,800,000 ms.
		UserConfig.sClockShift += seconds * 1000L;
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** The life icons, "L" alive and "d" dead. */
	private static String icons(TStartActivity start) {
		ViewGroup row = (ViewGroup) start.findViewById(R.id.start_life_conteiner);
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			int res = shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Any other drawable gives "?", so an unexpected icon fails the whole-string
			// comparisons.
			s += res == R.drawable.life_live ? "L" : res == R.drawable.life_die ? "d" : "?";
		}
		return s;
	}

	@Test
	public void theAccountArrivesAndRegisterStartsTheAdsWhichTheAdButtonShows() throws Exception {
		AdManager.onlineConfig.put("showYouMiAD", "1");
		TStartActivity start = launch().get();
		// Registration and ad start-up finish on other threads, so the test polls until both flags
		// are set.
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DiyManager.initialized && TApplication.showYouMiAD;
			}
		});
		// A uid other than "0" shows the account came back from the stub server.
		assertFalse(TGlobalVars.getInstance().uid().equals("0"));
		click(start, R.id.btn_start_adv);
		assertEquals(1, DiyManager.shown);
		assertEquals(0, ExchangeViewManager.shown);
	}

	@Test
	public void anAdSettingThatIsNoNumberLeavesTheAdsOff() throws Exception {
		// The empty string is not a number, and the flag must simply stay false.
		AdManager.onlineConfig.put("showYouMiAD", "");
		launch();
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DiyManager.initialized;
			}
		});
		// One more idle runs anything posted after DiyManager finished, before the flag is read.
		ShadowLooper.idleMainLooper();
		assertFalse(TApplication.showYouMiAD);
	}

	@Test
	public void theAdButtonShowsNothingWithAdsOffAndTheExchangeViewOnOtherChannels() throws Exception {
		TStartActivity start = launch().get();
		click(start, R.id.btn_start_adv);
		// With ads off on the default channel, the button shows neither view.
		assertEquals(0, DiyManager.shown + ExchangeViewManager.shown);
		channel("baidu");
		click(start, R.id.btn_start_adv);
		assertEquals(1, ExchangeViewManager.shown);
		// After the channel is switched, the exchange view counts one showing and records the type
		// it was opened with.
		assertEquals(7, ExchangeViewManager.lastType);
	}

	@Test
	public void livesShowAsIconsWithACountdownOrAsACountAboveFive() {
		// From the starting five, spending two gives three alive and two dead icons.
		TGlobalVars.getInstance().userConfig().operateLife(-2);
		ActivityController<TStartActivity> controller = launch();
		TStartActivity start = controller.get();
		assertEquals("LLLdd", icons(start));
		assertEquals(View.GONE, start.findViewById(R.id.start_life_count).getVisibility());
		// Only the looper moves here; the screen's ticker still counts a minute down from 30:00,
		// and 28:59 allows for a second crossing in real time.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(text(start, R.id.reborn_lasttime).matches("29:00|28:59"));
		// lives bought elsewhere; back on the start screen
		TGlobalVars.getInstance().userConfig().operateLife(9);
		// Pausing and resuming makes the screen re-read lives: 3 + 9 = 12, above five, so the
		// icons go and "x12" shows.
		controller.pause().resume();
		assertEquals("", icons(start));
		assertEquals(View.VISIBLE, start.findViewById(R.id.start_life_count).getVisibility());
		assertEquals("x12", text(start, R.id.start_life_text));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Above five the recovery timer stops, so the countdown text is cleared.
		assertEquals("", text(start, R.id.reborn_lasttime));
	}

	@Test
	public void theSettingsPanelTogglesAndTheSoundSwitchPersists() {
		TStartActivity start = launch().get();
		View panel = start.findViewById(R.id.setting_container);
		assertEquals(View.GONE, panel.getVisibility());
		click(start, R.id.start_setting_btn);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(start.getString(R.string.start_sound_on), text(start, R.id.sound_text));
		click(start, R.id.setting_sound);
		assertEquals(start.getString(R.string.start_sound_off), text(start, R.id.sound_text));
		assertEquals(R.drawable.sound_off,
				shadowOf(((ImageView) start.findViewById(R.id.sound_icon)).getDrawable()).getCreatedFromResId());
		// With default true, only a stored false passes, proving the switch was written and not
		// just drawn.
		assertFalse(PreferenceUtils.getPreferences().getBoolean("p_sound", true));
		click(start, R.id.start_setting_btn);
		assertEquals(View.GONE, panel.getVisibility());
		// the next start reads it back
		TGlobalVars.getInstance().release();
		TStartActivity again = launch().get();
		assertEquals(again.getString(R.string.start_sound_off), text(again, R.id.sound_text));
		click(again, R.id.setting_sound);
		assertTrue(TGlobalVars.getInstance().soundOn());
		// Here the default is false, so only a stored true passes.
		assertTrue(PreferenceUtils.getPreferences().getBoolean("p_sound", false));
	}

	@Test
	public void weiboBindsFromThePanelAndUnbinds() throws Exception {
		TStartActivity start = launch().get();
		Weibo.signInAs("5501");
		click(start, R.id.start_setting_btn);
		assertEquals(start.getString(R.string.bind_sina), text(start, R.id.bind_text));
		click(start, R.id.setting_sina);
		// Binding closes the panel and stores the token at once; the server call follows on
		// another thread.
		assertEquals(View.GONE, start.findViewById(R.id.setting_container).getVisibility());
		assertNotNull(TTokenInfo.getInstance().getToken());
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ServerApp.server.received("/friend/settoken/").isEmpty();
			}
		});
		assertEquals("5501", ServerApp.server.received("/friend/settoken/").get(0).get("appuid"));
		click(start, R.id.start_setting_btn);
		assertEquals(start.getString(R.string.unbind_sina), text(start, R.id.bind_text));
		click(start, R.id.setting_sina);
		assertNull(TTokenInfo.getInstance().getToken());
		assertEquals(start.getString(R.string.bind_sina), text(start, R.id.bind_text));
	}

	@Test
	public void inviteOpensTheShareDialogAndPlayOpensTheMap() {
		TStartActivity start = launch().get();
		click(start, R.id.btn_start_invite);
		ViewGroup stack = (ViewGroup) start.findViewById(R.id.start_push_stack);
		// The share dialog is pushed onto start_push_stack, so one child means it opened once.
		assertEquals(1, stack.getChildCount());
		assertEquals(start.getString(R.string.share_invite), text(start, R.id.share_title_text));
		click(start, R.id.btn_start_start);
		assertEquals(TMapActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void livesComeBackEvery1800sUpToFiveThenTheEnergyFullNotice() {
		TGlobalVars.getInstance().userConfig().operateLife(-2);
		TStartActivity start = launch().get();
		NotificationManager nm = (NotificationManager) start.getSystemService(Context.NOTIFICATION_SERVICE);
		later(1800);
		assertEquals("LLLLd", icons(start));
		// the next one keeps the 1800 s beat (a second may pass in real time while the test runs)
		assertTrue(text(start, R.id.reborn_lasttime).matches("30:00|29:5\\d"));
		// No notice while lives are still short of five.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		later(1800);
		assertEquals("LLLLL", icons(start));
		assertEquals("", text(start, R.id.reborn_lasttime));
		// Reaching five posts exactly one notification and clears the countdown.
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("耶，5点能量满了！", posted.get(0).tickerText);
	}

	@Test
	public void livesRecoveredWhileClosedArriveAtTheNextStart() {
		TGlobalVars.getInstance().userConfig().operateLife(-3);
		// The full lifecycle and the released singletons stand for the process ending with two
		// lives left.
		launch().pause().stop().destroy();
		TGlobalVars.getInstance().release();
		// one life due after 1800 s, another after 3600 s, and 100 s towards the next
		UserConfig.sClockShift += 3700 * 1000L;
		TStartActivity start = launch().get();
		assertEquals("LLLLd", icons(start));
		// 3700 − 3600 leaves 100 s towards the third life, so 1700 s, about 28:20, remain; the
		// pattern allows a few seconds of real time.
		assertTrue(text(start, R.id.reborn_lasttime).matches("28:[12]\\d"));
	}
}
