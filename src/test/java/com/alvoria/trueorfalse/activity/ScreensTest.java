/*
 * Drives the app's screens under Robolectric the way a player's taps would, with ServerApp's
 * GameServer behind every request. Each screen is built from the intent the previous one started,
 * so a wrong transition fails a class-name check instead of building the wrong screen. The shared
 * level manager is reset before and after each test, and the server is stopped afterwards. The
 * helpers pick right or wrong answers from TSubjectManager's level data and read drawable resource
 * ids through Robolectric shadows; TPlayActivityTest reuses back, text, resOf and next.
 */
package com.alvoria.trueorfalse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.sdk.image.SimpleImageView;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.PayFragment;
import com.alvoria.trueorfalse.map.LevelCoordinate;
import com.alvoria.trueorfalse.map.LevelPointOnTouchListener;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The map, level info and end screens, each reached from the start screen as a player does (success and finish: TPlayActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// the level manager outlives a test's application (here and after)
		TSubjectManager.getInstance().reset();
	}

	@After
	public void tearDown() {
		// Cleared again so the next test class does not start on this test's level progress.
		TSubjectManager.getInstance().reset();
		// The server belongs to this test's ServerApp; stopping it leaves the next application
		// free to start its own.
		ServerApp.server.stop();
	}

	/**
	 * A GET against the running server, parsed as one JSON object; the stream is closed even if
	 * parsing throws.
	 */
	private static HashMap call(String path) throws Exception {
		InputStream in = new URL(ServerApp.server.getBaseUrl() + path).openStream();
		try {
			return (HashMap) JSONValue.parse(new java.io.InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** The screen from started last, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The shadow hands out each started intent once, so the next call returns a later one or
		// null; with nothing started, the line below throws a NullPointerException.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Built through setup(), so the new screen is resumed and visible like one a player
		// reached.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void back(Activity a) {
		// Both halves are sent because Android acts on Back when the key comes up after a tracked
		// down press; a lone down event would not leave the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Start → map → level info of the current level. */
	private static Activity levelInfo() {
		// A fresh start screen each time; its level follows whatever TSubjectManager holds as the
		// current level.
		Activity start = Robolectric.buildActivity(TStartActivity.class).setup().get();
		click(start, R.id.btn_start_start);
		Activity map = next(start, TMapActivity.class);
		click(map, R.id.btn_play);
		return next(map, TLevelInfoActivity.class);
	}

	/** Answers the question on screen, rightly or not, and goes on past the complete dialog. */
	private static void answer(Activity play, boolean right) {
		View word = play.findViewById(R.id.question_word);
		// Word questions show their text in question_word, and picture questions show it in
		// question_content, so whichever view exists is read.
		String shown = text(play, word != null ? R.id.question_word : R.id.question_content);
		Object ans = null;
		// Finds the shown question in the current level's data by its content text; if nothing
		// matches, ans stays null.
		for (Object q : (ArrayList) TSubjectManager.getInstance().fetchSubject().get("question")) {
			if (shown.equals(((HashMap) q).get("content"))) {
				ans = ((HashMap) q).get("answer");
			}
		}
		// For example, with answer "1" and right true, true == true taps yes; with answer "0" and
		// right false, false == false also taps yes, which is the wrong reply. A null ans becomes
		// "null" and counts as a false statement.
		click(play, String.valueOf(ans).equals("1") == right ? R.id.play_btn_yes : R.id.play_btn_no);
		// The next button only exists while the complete dialog is up; when another screen or
		// dialog follows, nothing more is tapped.
		if (play.findViewById(R.id.btn_next_question) != null) {
			click(play, R.id.btn_next_question);
		}
	}

	static int resOf(ImageView v) {
		// The shadow records the resource id a drawable was inflated from, so a test can compare
		// it against R.drawable constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mapShowsPointsToTheCurrentLevelAndLeadsToLevelInfoOrThePayDialog() throws Exception {
		// Creates a second player on the server and puts it at level 2, so the map has a friend to
		// show on that level.
		HashMap account = (HashMap) ((HashMap) call("/user/account/?udid=udid-friend").get("result")).get("account");
		String friend = (String) account.get("uid");
		call("/user/setgame/?uid=" + friend + "&level=2");
		Activity start = Robolectric.buildActivity(TStartActivity.class).setup().get();
		// The start screen fetches friends asynchronously; the wait ends once level 2 has its
		// friend list.
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TGlobalVars.getInstance().friendsByLevel("2") != null;
			}
		});
		// Moves the current level on, so level 2 is the point with the flag.
		TSubjectManager.getInstance().next();
		click(start, R.id.btn_start_start);
		ActivityController<TMapActivity> mc = Robolectric.buildActivity(TMapActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		TMapActivity map = mc.get();
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map_view_container);
		// the map, level 1, level 2 (current, with the friend on it)
		assertEquals(3, mapView.getChildCount());
		// Child 0 is the map image itself, so child 2 is the second level point.
		assertEquals("2", ((TextView) mapView.getChildAt(2).findViewById(R.id.level_title)).getText());
		assertEquals(View.GONE, mapView.getChildAt(1).findViewById(R.id.level_flag).getVisibility());
		assertEquals(View.VISIBLE, mapView.getChildAt(2).findViewById(R.id.level_flag).getVisibility());
		// A friend's logo is marked by a "player" + uid content description; the passed level 1
		// point has none.
		assertEquals("player" + friend, mapView.getChildAt(2).findViewById(R.id.level_logo).getContentDescription());
		assertNull(mapView.getChildAt(1).findViewById(R.id.level_logo).getContentDescription());

		// the scroll runs as frames are drawn
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// Drawing the decor, even into a 1x1 bitmap, runs a draw pass, which is when the scroll is
		// applied.
		map.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		View h = map.findViewById(R.id.map_scroll_horizontal);
		View v = map.findViewById(R.id.map_scroll_vertical);
		// Index 1 is the second level point's position, which is the current level here.
		int[] point = LevelCoordinate.coordinates[1];
		// The scroll is clamped to the most the view can move. For example, with point x 500,
		// content width 1000 and view width 720, the most is 280, so 280 is expected.
		assertEquals(Math.min(point[0], mapView.getWidth() - h.getWidth()), h.getScrollX());
		assertEquals(Math.min(point[1], mapView.getHeight() - v.getHeight()), v.getScrollY());

		// back on the map later: still one map
		mc.stop().restart();
		assertEquals(3, mapView.getChildCount());

		// A passed level's point starts nothing.
		mapView.getChildAt(1).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
		mapView.getChildAt(2).performClick();
		// The current level's point passes its own number.
		assertEquals(2, shadowOf(map).getNextStartedActivity().getIntExtra("level", 0));
		click(map, R.id.btn_play);
		// The play button passes -1 rather than a level number.
		assertEquals(-1, shadowOf(map).getNextStartedActivity().getIntExtra("level", 0));
		click(map, R.id.btn_back);
		// The back button starts the start screen instead of only finishing.
		assertEquals(TStartActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		// a tap by touch (press, move, release) opens the level info once
		LevelPointOnTouchListener touch = new LevelPointOnTouchListener(true);
		// The move between the press and the release must not cancel the tap.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int action : actions)
			touch.onTouch(mapView.getChildAt(2), MotionEvent.obtain(0, 0, action, 0, 0, 0));
		assertEquals(TLevelInfoActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// Empty after the one start was taken, so the touch sequence opened level info exactly
		// once.
		assertNull(shadowOf(map).getNextStartedActivity());

		// With these lives gone, entering a level opens the pay dialog in map_push_stack instead
		// of starting a screen.
		TGlobalVars.getInstance().userConfig().operateLife(-5);
		mapView.getChildAt(2).performClick();
		assertTrue(map.getFragmentManager().findFragmentById(R.id.map_push_stack) instanceof PayFragment);
		// Back pops the dialog first and leaves the map open.
		back(map);
		assertNull(map.getFragmentManager().findFragmentById(R.id.map_push_stack));
		click(map, R.id.btn_play);
		assertTrue(map.getFragmentManager().findFragmentById(R.id.map_push_stack) instanceof PayFragment);
		// Neither the level point nor the play button started any screen while lives were short.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	// a player's logo on the map: a local png file by its path, an https link downloaded
	@Test
	public void aLogoShowsFromALocalPngFileOrDownloadsFromAnHttpsLink() throws Exception {
		// A bare Activity only supplies a context and cache directory for the image view.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(a.getCacheDir(), "logo.png");
		FileOutputStream out = new FileOutputStream(png);
		// A real 4x4 PNG written to the cache, so the local-path branch has a file it can decode.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SimpleImageView logo = new SimpleImageView(a);
		logo.displayPicture(a, png.getPath());
		// Laid out at the picture's size before the drawable is checked.
		logo.layout(0, 0, 4, 4);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		// the placeholder shows while it downloads
		logo.displayPicture(a, "https://127.0.0.1:1/logo.png", R.drawable.life_live);
		logo.measure(0, 0);
		logo.layout(0, 0, 4, 4);
		// Widths are compared because the placeholder is a separate bitmap decoded from the same
		// resource.
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.life_live).getWidth(),
				((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void levelInfoShowsTheLevelAndLeadsToPlayOrBackToTheMap() {
		// Advances to level 2, so every value below is level 2's: four right answers, three
		// hearts, two skips and fifteen seconds.
		TSubjectManager.getInstance().next();
		Activity info = levelInfo();
		assertEquals("Level 2", text(info, R.id.levelinfo_title_text));
		assertEquals(R.drawable.level_level_02, resOf((ImageView) info.findViewById(R.id.level_icon)));
		assertEquals("Right answers needed: 4", text(info, R.id.levelinfo_qes_num));
		assertEquals("Hearts: 3", text(info, R.id.levelinfo_energe_num));
		assertEquals("Skips: 2", text(info, R.id.levelinfo_pass_num));
		assertEquals("Seconds per question: 15", text(info, R.id.levelinfo_time_num));

		// Closing finishes level info and starts the map, rather than only popping back.
		click(info, R.id.btn_levelinfo_close);
		assertTrue(info.isFinishing());
		next(info, TMapActivity.class);

		// Each leave finishes the screen, so a new walk from the start screen is needed.
		info = levelInfo();
		back(info);
		assertTrue(info.isFinishing());
		next(info, TMapActivity.class);

		info = levelInfo();
		click(info, R.id.levelinfo_btn_play);
		assertTrue(info.isFinishing());
		// Play logs an analytics event whose name ends with the level number.
		assertTrue(MobclickAgent.events.contains("event_click_levelinfo_play:2"));
		Activity play = next(info, TPlayActivity.class);
		// The play screen opens with nothing answered out of the four needed.
		assertEquals("0/4", text(play, R.id.play_right_count));
	}

	/** Start → map → level info → play of the current level. */
	private static Activity play() {
		Activity info = levelInfo();
		click(info, R.id.levelinfo_btn_play);
		return next(info, TPlayActivity.class);
	}

	@Test
	public void losingAllHeartsShowsGameOverThenLevelInfoOrTheFailScreen() {
		// TSubjectManager was reset, so this plays level 1, which has three hearts.
		Activity play = play();
		answer(play, true);
		// One right answer, then three wrong ones use up all three hearts.
		for (int i = 0; i < 3; i++) {
			answer(play, false);
		}
		// btn_finish is on the dialog shown once the hearts run out; it ends play for the
		// game-over screen.
		click(play, R.id.btn_finish);
		// Kept so the game-over screen can be rebuilt from the same intent for each branch below.
		Intent overIntent = shadowOf(play).getNextStartedActivity();
		Activity over = Robolectric.buildActivity(TGameOverActivity.class, overIntent).setup().get();
		assertEquals(R.drawable.level_empty_01, resOf((ImageView) over.findViewById(R.id.gameover_level_empty_icon)));
		Bitmap fill = ((BitmapDrawable) ((ImageView) over.findViewById(R.id.gameover_level_fill_icon)).getDrawable()).getBitmap();
		// One right answer out of the three needed fills a third of the icon; for example, a
		// 300-pixel-high fill resource gives 100, and integer division drops any remainder.
		assertEquals(BitmapFactory.decodeResource(over.getResources(), R.drawable.level_fill_01).getHeight() / 3, fill.getHeight());
		click(over, R.id.gameover_play_again);
		assertTrue(over.isFinishing());
		// Play again goes back to level info for the same level, passed as an int extra.
		assertEquals(1, next(over, TLevelInfoActivity.class).getIntent().getIntExtra("level", 0));

		over = Robolectric.buildActivity(TGameOverActivity.class, overIntent).setup().get();
		click(over, R.id.gameover_over);
		assertTrue(over.isFinishing());
		next(over, TStartActivity.class);

		// no lives: again leads to the fail screen, which only offers to buy
		TGlobalVars.getInstance().userConfig().operateLife(-TGlobalVars.getInstance().userConfig().life());
		over = Robolectric.buildActivity(TGameOverActivity.class, overIntent).setup().get();
		click(over, R.id.gameover_play_again);
		Intent failIntent = shadowOf(over).getNextStartedActivity();
		// With no life left, play again opens the fail screen instead of level info.
		Activity fail = Robolectric.buildActivity(TFailActivity.class, failIntent).setup().get();
		assertEquals(View.GONE, fail.findViewById(R.id.fail_has_other_life).getVisibility());
		click(fail, R.id.btn_recover);
		assertTrue(fail.getFragmentManager().findFragmentById(R.id.fail_push_stack) instanceof PayFragment);
		// Back closes the pay dialog first, then leaves for the game-over screen
		back(fail);
		assertNull(fail.getFragmentManager().findFragmentById(R.id.fail_push_stack));
		assertFalse(fail.isFinishing());
		back(fail);
		assertTrue(fail.isFinishing());
		over = next(fail, TGameOverActivity.class);
		// The fail screen passes the level back as a string extra, unlike the int extra level info
		// receives.
		assertEquals("1", over.getIntent().getStringExtra("level"));
		fill = ((BitmapDrawable) ((ImageView) over.findViewById(R.id.gameover_level_fill_icon)).getDrawable()).getBitmap();
		// The rebuilt game-over screen still shows the one-in-three progress.
		assertEquals(BitmapFactory.decodeResource(over.getResources(), R.drawable.level_fill_01).getHeight() / 3, fill.getHeight());

		// a life back (bought or recovered): another go, finish or close
		TGlobalVars.getInstance().userConfig().operateLife(1);
		fail = Robolectric.buildActivity(TFailActivity.class, failIntent).setup().get();
		// Once a life exists, the recover button is hidden and the time to the next life shows as
		// mm:ss.
		assertEquals(View.GONE, fail.findViewById(R.id.btn_recover).getVisibility());
		assertTrue(text(fail, R.id.user_all_recover_tip).matches("Next life in \\d\\d:\\d\\d"));
		click(fail, R.id.btn_use_other_life);
		assertTrue(fail.isFinishing());
		next(fail, TPlayActivity.class);
		// Each button finishes the fail screen, so a fresh one is built from the saved intent for
		// each.
		int[] ids = {R.id.btn_finish, R.id.btn_over_close};
		for (int id : ids) {
			fail = Robolectric.buildActivity(TFailActivity.class, failIntent).setup().get();
			click(fail, id);
			assertTrue(fail.isFinishing());
			next(fail, TStartActivity.class);
		}
	}
}
