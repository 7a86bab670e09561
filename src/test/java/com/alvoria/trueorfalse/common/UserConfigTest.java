/*
 * Checks UserConfig's life and heart arithmetic against a clock moved only through
 * UserConfig.sClockShift. Spending more than is held is refused, extra hearts never go below zero,
 * counts carry into a new UserConfig, and one life returns every 1800 s up to five.
 */
package com.alvoria.trueorfalse.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.activity.TStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of lives: spending what is held, one back every 1800 s up to five. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class UserConfigTest {
	private UserConfig config;

	@Before
	public void setUp() {
		TGlobalVars.getInstance().release();
		// the life timer refreshes the start screen
		Robolectric.buildActivity(TStartActivity.class).setup();
		config = TGlobalVars.getInstance().userConfig();
	}

	@After
	public void tearDown() {
		ServerApp.server.stop();
		UserConfig.sClockShift = 0;
	}

	private static void later(long millis) {
		// No looper is idled, so recovery has to be worked out whenever a value is read.
		UserConfig.sClockShift += millis;
	}

	@Test
	public void spendingTakesOnlyTheLivesAndHeartsHeldAndIsKept() {
		// From five, asking for six is refused without spending anything; five empties the count,
		// and one more is refused.
		assertFalse(config.operateLife(-6));
		assertTrue(config.operateLife(-5));
		assertFalse(config.operateLife(-1));
		// Spending a heart with none held returns 0 and leaves the count unchanged.
		assertEquals(0, config.operateExtraHeart(-1));
		assertEquals(3, config.operateExtraHeart(3));
		assertEquals(2, config.operateExtraHeart(-1));
		// A fresh UserConfig reads the stored counts back.
		UserConfig restarted = new UserConfig();
		assertEquals(0, restarted.life());
		assertEquals(2, restarted.extraHeart());
	}

	@Test
	public void aLifeIsDue1800sAfterTheTimerStartsAndNeverBeyondFive() {
		config.operateLife(-1);
		assertEquals(1800, config.getRecoverTime());
		later(1799500);
		// not yet due: the countdown must not end before the life comes
		assertEquals(1, config.getRecoverTime());
		assertEquals(4, config.life());
		later(2 * 3600 * 1000L);
		// Four intervals have passed, but the count stops at five.
		assertEquals(0, config.getRecoverTime());
		assertEquals(5, config.life());
		// full, then a life spent hours later waits its own 1800 s
		later(2 * 3600 * 1000L);
		config.operateLife(-2);
		// Hours spent while full are not credited; the new timer starts at the spend.
		assertEquals(1800, config.getRecoverTime());
		assertEquals(3, config.life());
		// lives bought above five stop the timer, so the next spend starts afresh too
		config.operateLife(4);
		assertEquals(0, config.getRecoverTime());
		later(3600 * 1000L);
		config.operateLife(-3);
		assertEquals(1800, config.getRecoverTime());
		assertEquals(4, config.life());
	}
}
