/*
 * Exercises the play screen: answering, the countdown, skips, hearts and extra hearts, passing
 * levels, and the order questions come in. setUp releases TGlobalVars and clears TSubjectManager's
 * instance, so each test begins on fresh singletons tied to its own application; tearDown stops
 * the server and clears them again. Tests reach play either along the full start → map → level
 * info path (enterPlay, which waits for the uid) or straight from level info (playLevel). Private
 * fields and selectNextNum are read and set by reflection, so renaming them in TPlayActivity
 * breaks these tests. Server reports are checked through GameServer.received.
 */
package com.alvoria.trueorfalse.activity;

import static com.alvoria.trueorfalse.activity.ScreensTest.back;
import static com.alvoria.trueorfalse.activity.ScreensTest.resOf;
import static com.alvoria.trueorfalse.activity.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvoria.sdk.base.KXFragment;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.common.UserConfig;
import com.alvoria.trueorfalse.fragment.BuyHeartFragment;
import com.alvoria.trueorfalse.fragment.CompleteFragment;
import com.alvoria.trueorfalse.fragment.ExtraHeartFragment;
import com.alvoria.trueorfalse.fragment.ShareFragment;
import com.alvoria.trueorfalse.question.QuestionGif;
import com.alvoria.trueorfalse.question.QuestionPic;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.alvoria.trueorfalse.subject.TSubjectReader;
import com.alvoria.trueorfalse.view.GIFFrameManager;
import com.alvoria.trueorfalse.view.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class TPlayActivityTest {

	// The singletons outlive the application between tests: each test starts with fresh ones
	// (on this test's new preferences) and leaves none behind.
	@Before
	public void setUp() {
		TGlobalVars.getInstance().release();
		// Nulling the static instance makes the next getInstance build a manager on this test's
		// preferences.
		ReflectionHelpers.setStaticField(TSubjectManager.class, "mInstance", null);
	}

	@After
	public void tearDown() {
		ServerApp.server.stop();
		setUp();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the intent the tap started, taken from the shadow's queue, or null if nothing
		// started.
		return shadowOf(a).getNextStartedActivity();
	}

	private static UserConfig config() {
		return TGlobalVars.getInstance().userConfig();
	}

	/** Start → map → level info → play, as the player goes (the start screen fetches the uid first). */
	private static TPlayActivity enterPlay() throws Exception {
		TStartActivity start = Robolectric.buildActivity(TStartActivity.class).setup().get();
		// Play needs the account, so the walk waits for a uid that is neither missing nor "0";
		// after thirty seconds the test fails.
		ServerApp.idleUntil(() -> TGlobalVars.getInstance().uid() != null && !TGlobalVars.getInstance().uid().equals("0"));
		return fromMap(Robolectric.buildActivity(TMapActivity.class, click(start, R.id.btn_start_start)).setup().get());
	}

	/** Level info → play, for the tests past the walk to it. */
	private static ActivityController<TPlayActivity> playLevel() {
		// -1 is what the map's play button passes for the current level; ServerApp.INSTANCE serves
		// as the intent's context.
		Intent it = new Intent(ServerApp.INSTANCE, TLevelInfoActivity.class).putExtra("level", -1);
		TLevelInfoActivity info = Robolectric.buildActivity(TLevelInfoActivity.class, it).setup().get();
		return Robolectric.buildActivity(TPlayActivity.class, click(info, R.id.levelinfo_btn_play)).setup();
	}

	private static TPlayActivity fromMap(TMapActivity map) {
		TLevelInfoActivity info = Robolectric.buildActivity(TLevelInfoActivity.class, click(map, R.id.btn_play)).setup().get();
		return Robolectric.buildActivity(TPlayActivity.class, click(info, R.id.levelinfo_btn_play)).setup().get();
	}

	private static HashMap question(TPlayActivity play) {
		// Reads the private field holding the question on screen; the name must match
		// TPlayActivity's field.
		return ReflectionHelpers.getField(play, "mCurQes");
	}

	/** Taps yes or no: the right one when right is true. */
	private static void answer(TPlayActivity play, boolean right) {
		// The stored answer is compared with the Long 1L, so only that value counts as a true
		// statement; for example, answer 1L with right false taps no.
		boolean yes = question(play).get("answer").equals(1L) == right;
		play.findViewById(yes ? R.id.play_btn_yes : R.id.play_btn_no).performClick();
	}

	private static KXFragment top(Activity a) {
		// Whichever dialog fragment is on top of the play screen's push stack, or null if none is
		// shown.
		return (KXFragment) a.getFragmentManager().findFragmentById(R.id.play_push_stack);
	}

	private static void next(TPlayActivity play) {
		// Taps next on the dialog on top; with no dialog up, this throws a NullPointerException.
		top(play).getView().findViewById(R.id.btn_next_question).performClick();
	}

	private static int hearts(TPlayActivity play) {
		// Each heart is one icon view, so the child count is the number of hearts left.
		return ((ViewGroup) play.findViewById(R.id.life_icon_container)).getChildCount();
	}

	private static View questionView(TPlayActivity play) {
		// The question on screen is the container's first child; its class tells word, picture or
		// GIF questions apart.
		return ((ViewGroup) play.findViewById(R.id.question_container)).getChildAt(0);
	}

	@Test
	public void aRightThenAWrongAnswerShowTheCompleteDialogAndTheRightOneReportsTheGame() throws Exception {
		TPlayActivity play = enterPlay();
		// Four lives remain once the walk into play has begun.
		assertEquals(4, config().life());
		assertEquals("0/3", text(play, R.id.play_right_count));
		assertEquals("Level 1", text(play, R.id.play_level));
		assertEquals(3, hearts(play));
		HashMap first = question(play);
		// Level 1 begins with a word question, so its content shows in question_word.
		assertEquals(first.get("content"), text(play, R.id.question_word));

		answer(play, true);
		KXFragment done = top(play);
		assertTrue(done instanceof CompleteFragment);
		View v = done.getView();
		assertEquals("Right!", ((TextView) v.findViewById(R.id.complete_text)).getText());
		assertEquals("At normal sea-level pressure pure water boils at 100 degrees Celsius.",
				((TextView) v.findViewById(R.id.complete_answer)).getText());
		assertEquals("1/3", ((TextView) v.findViewById(R.id.complete_qes_num)).getText());
		int fillHeight = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.complete_level_fill_icon)).getDrawable())
				.getBitmap().getHeight();
		// One right answer out of three fills a third of the level icon's height.
		assertEquals(BitmapFactory.decodeResource(play.getResources(), R.drawable.level_fill_01).getHeight() / 3, fillHeight);
		String uid = TGlobalVars.getInstance().uid();
		// A right answer makes the app report the game with its level and uid; the report arrives
		// asynchronously, hence the wait.
		ServerApp.idleUntil(() -> ServerApp.server.received("/user/setgame/").size() == 1);
		assertEquals("1", ServerApp.server.received("/user/setgame/").get(0).get("level"));
		assertEquals(uid, ServerApp.server.received("/user/setgame/").get(0).get("uid"));

		v.findViewById(R.id.btn_share_wx).performClick();
		// Sharing opens the share dialog on top of the complete dialog, tagged with the share
		// code.
		assertEquals(ShareFragment.SHARE_CODE_SHARE, top(play).code);
		top(play).getView().findViewById(R.id.help_btn_close).performClick();
		next(play);
		assertEquals("1/3", text(play, R.id.play_right_count));
		// The next question replaces the answered one.
		assertNotEquals(first, question(play));

		answer(play, false);
		v = top(play).getView();
		assertEquals("Wrong!", ((TextView) v.findViewById(R.id.complete_text)).getText());
		assertEquals("1/3", ((TextView) v.findViewById(R.id.complete_qes_num)).getText());
		assertEquals(2, hearts(play));
		// A wrong answer costs a heart but sends no further report.
		assertEquals(1, ServerApp.server.received("/user/setgame/").size());
	}

	@Test
	public void theCountdownRingsWarnsAtFiveSecondsAndATimeoutCountsAsWrong() throws Exception {
		ActivityController<TPlayActivity> controller = playLevel();
		TPlayActivity play = controller.get();
		// The sound pool sits behind two private fields, so the shadow can tell which raw
		// resources were played.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(TGlobalVars.getInstance(), "mSoundManager"), "mSoundPool");
		// After 14 seconds the clock shows 5, and the warning sound has not played yet.
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertEquals("5", text(play, R.id.play_time_left));
		// The expected progress is 14000 * 6 / 200 = 420, accepted within 5 either way.
		assertEquals(14000 * 6 / (20 * 10), (int) ReflectionHelpers.getField(play.findViewById(R.id.roundProgressBar), "mProgress"), 5);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_dida));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// By 15 seconds in, the warning sound has played.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_dida));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The warning plays only once over the remaining seconds, even though the clock keeps
		// running to 0.
		assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.sound_dida).size());
		assertEquals("0", text(play, R.id.play_time_left));
		// A timeout is handled like a wrong answer: one heart lost and the Wrong! dialog.
		assertEquals(2, hearts(play));
		assertEquals("Wrong!", ((TextView) top(play).getView().findViewById(R.id.complete_text)).getText());
		// the next question's countdown does not outlive the screen
		next(play);
		controller.pause().stop().destroy();
		// Idles past a whole countdown after destroy; any timer still running would act on the
		// destroyed screen here.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
	}

	@Test
	public void aLevelWithNoQuestionsInTheDataDoesNotStopPlay() {
		// the reader leaves an empty slot for such a level
		ArrayList subjects = TSubjectReader.getInstance(ServerApp.INSTANCE).subjects();
		// Appends an empty slot to the reader's shared list, as the reader leaves for a level
		// without questions.
		subjects.add(null);
		try {
			assertEquals("Level 1", text(playLevel().get(), R.id.play_level));
		} finally {
			// Removed in finally because the reader outlives this test, and later tests would see
			// the extra level.
			subjects.remove(subjects.size() - 1);
		}
	}

	@Test
	public void soundsLoadedLaterLeaveTheGameSoundsInTheirSlots() {
		TGlobalVars vars = TGlobalVars.getInstance();
		// Ten extra loads of one resource, after the game's own sounds were loaded.
		for (int i = 0; i < 10; i++)
			vars.loadSound(R.raw.answer_clear);
		// Slots 4 and 5 must still play the game's sounds, not any of the ten extra loads.
		vars.playSound(4, 0);
		vars.playSound(5, 0);
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(vars, "mSoundManager"), "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_big_button));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_dida));
	}

	@Test
	public void skipsLastAsLongAsTheLevelGivesAndHelpSharesAScreenshot() {
		TPlayActivity play = playLevel().get();
		ArrayList questions = (ArrayList) TSubjectManager.getInstance().subject(0).get("question");
		// Level 1 offers one skip.
		assertEquals("Skip (1)", text(play, R.id.btn_pass));
		play.findViewById(R.id.btn_pass).performClick();
		// A skip moves to the next question in order, here the second one.
		assertSame(questions.get(1), question(play));
		assertEquals("Skip (0)", text(play, R.id.btn_pass));
		play.findViewById(R.id.btn_pass).performClick();
		// With no skips left, the button leaves the question as it was and costs no heart.
		assertSame(questions.get(1), question(play));
		assertEquals(3, hearts(play));

		play.findViewById(R.id.play_help).performClick();
		KXFragment help = top(play);
		assertEquals(ShareFragment.SHARE_CODE_HELP, help.code);
		// The help dialog carries a screenshot under "image" in its input data.
		assertTrue(((HashMap) help.dataIn).get("image") != null);
	}

	@Test
	public void noHeartsOffersAnExtraHeartThenTheBuyDialogOrGameOver() {
		TPlayActivity play = playLevel().get();
		answer(play, false);
		next(play);
		answer(play, false);
		next(play);
		// the third question in order is a picture
		assertTrue(questionView(play) instanceof QuestionPic);
		assertTrue(((ImageView) questionView(play).findViewById(R.id.question_pic_container)).getDrawable() != null);
		answer(play, false);
		assertEquals(0, hearts(play));
		// With no hearts left, the extra-heart dialog is offered before play ends.
		assertTrue(top(play) instanceof ExtraHeartFragment);
		top(play).getView().findViewById(R.id.btn_finish).performClick();
		Intent over = shadowOf(play).getNextStartedActivity();
		assertEquals(TGameOverActivity.class.getName(), over.getComponent().getClassName());
		// Game over gets the level, the right answers so far and the number needed, all as
		// strings.
		assertEquals("1", over.getStringExtra("level"));
		assertEquals("0", over.getStringExtra("num"));
		assertEquals("3", over.getStringExtra("all"));
		assertTrue(play.isFinishing());

		// One extra heart in the user config makes the dialog's use button restore a heart.
		config().operateExtraHeart(1);
		play = playLevel().get();
		// Entering play again has cost another life.
		assertEquals(3, config().life());
		for (int i = 0; i < 3; i++) {
			answer(play, false);
			if (i < 2)
				next(play);
		}
		HashMap last = question(play);
		top(play).getView().findViewById(R.id.btn_use_other_heart).performClick();
		assertEquals(0, config().extraHeart());
		// Using the extra heart keeps the same question on screen with one heart restored, and
		// this time it shows in question_content.
		assertSame(last, question(play));
		assertEquals(1, hearts(play));
		assertEquals(last.get("content"), ((TextView) questionView(play).findViewById(R.id.question_content)).getText());
		answer(play, false);
		top(play).getView().findViewById(R.id.btn_use_other_heart).performClick();
		// With no extra heart left, the same button opens the buy dialog instead.
		assertTrue(top(play) instanceof BuyHeartFragment);
		// closing it leaves play for the start screen
		top(play).getView().findViewById(R.id.btn_over_close).performClick();
		assertEquals(TStartActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertTrue(play.isFinishing());
	}

	/** Answers right until the level ends; returns the screen play opens then, once the server has the new state. */
	private static Intent passLevel(TPlayActivity play, int correct) throws Exception {
		// Removes the 6-character "Level " prefix; for example, "Level 1" gives "1".
		String level = text(play, R.id.play_level).substring(6);
		for (int i = 1; i <= correct; i++) {
			answer(play, true);
			// No next tap after the last right answer, because the level ends and play finishes.
			if (i < correct)
				next(play);
		}
		assertTrue(play.isFinishing());
		// Waits for a report of this level that carries five lives, which shows the life added for
		// passing has reached the server.
		ServerApp.idleUntil(() -> {
			List<Map<String, String>> got = ServerApp.server.received("/user/setgame/");
			return !got.isEmpty() && got.get(got.size() - 1).get("level").equals(level)
					&& got.get(got.size() - 1).get("life").equals("5");
		});
		// The success or finish screen play started, taken from the shadow's queue.
		return shadowOf(play).getNextStartedActivity();
	}

	@Test
	public void eachLevelPassedAddsALifeThroughSuccessAndTheLastFinishesTheGame() throws Exception {
		TPlayActivity play = enterPlay();
		Intent succ = passLevel(play, 3);
		assertEquals(TSuccActivity.class.getName(), succ.getComponent().getClassName());
		assertEquals("3", succ.getStringExtra("num"));
		assertEquals(5, config().life());
		// Passing level 1 moves the answer index on to 1.
		assertEquals(1, config().ansIndex());

		TSuccActivity s = Robolectric.buildActivity(TSuccActivity.class, succ).setup().get();
		assertEquals(R.drawable.level_fill_01, resOf((ImageView) s.findViewById(R.id.succ_level_icon)));
		back(s);
		// Back does not leave the success screen; only its button moves on.
		assertFalse(s.isFinishing());
		TMapActivity map = Robolectric.buildActivity(TMapActivity.class, click(s, R.id.succ_next_level)).setup().get();
		assertTrue(s.isFinishing());
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.map_view_container);
		// The map opened from success shows the flag on level 2, the new current level.
		assertEquals(View.VISIBLE, mapView.getChildAt(2).findViewById(R.id.level_flag).getVisibility());
		play = fromMap(map);
		assertEquals("Level 2", text(play, R.id.play_level));
		assertTrue(questionView(play) instanceof QuestionGif);
		GifView gif = ReflectionHelpers.getField(questionView(play), "mGif");
		// Level 2 opens with a GIF question that decoded more than one frame; drawing it must not
		// throw.
		assertTrue(((GIFFrameManager) ReflectionHelpers.getField(gif, "mGIFFrameManager")).size() > 1);
		gif.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		s = Robolectric.buildActivity(TSuccActivity.class, passLevel(play, 4)).setup().get();

		play = fromMap(Robolectric.buildActivity(TMapActivity.class, click(s, R.id.succ_next_level)).setup().get());
		// On level 3 the hearts show as "4/4" text, and the heart icons are hidden.
		assertEquals("4/4", text(play, R.id.play_life_last));
		assertEquals(View.GONE, play.findViewById(R.id.life_icon_container).getVisibility());
		// Level 3 is the last, so passing it opens the finish screen instead of success.
		Intent finish = passLevel(play, 5);
		assertEquals(TFinishActivity.class.getName(), finish.getComponent().getClassName());
		// Lives stay at five after the last level.
		assertTrue(config().GameComplete());
		assertEquals(5, config().life());

		// Back or the button leads to the map, where every level's point opens that level again
		TFinishActivity f = Robolectric.buildActivity(TFinishActivity.class, finish).setup().get();
		back(f);
		assertTrue(f.isFinishing());
		ScreensTest.next(f, TMapActivity.class);
		f = Robolectric.buildActivity(TFinishActivity.class, finish).setup().get();
		f.findViewById(R.id.finish_over).performClick();
		assertTrue(f.isFinishing());
		map = ScreensTest.next(f, TMapActivity.class);
		mapView = (ViewGroup) map.findViewById(R.id.map_view_container);
		// The map image plus all three level points.
		assertEquals(4, mapView.getChildCount());
		for (int i = 1; i < 4; i++) {
			// After finishing, each point opens level info for its own level.
			mapView.getChildAt(i).performClick();
			assertEquals("Level " + i, text(ScreensTest.next(map, TLevelInfoActivity.class), R.id.levelinfo_title_text));
		}
	}

	private static int nextNum(TPlayActivity play, int current, HashMap answered) {
		// Puts play into a chosen state through its private fields: the current index, every
		// answer so far, and a map holding only the right ones.
		ReflectionHelpers.setField(play, "mCurQesNum", current);
		ReflectionHelpers.setField(play, "mCurQesAnsed", answered);
		HashMap<Integer, Boolean> right = new HashMap<Integer, Boolean>();
		for (Object k : answered.keySet())
			if ((Boolean) answered.get(k))
				right.put((Integer) k, true);
		ReflectionHelpers.setField(play, "mQesState", right);
		// Calls the private chooser directly, so the rules can be checked without playing through
		// the questions.
		return (Integer) ReflectionHelpers.callInstanceMethod(play, "selectNextNum");
	}

	// Before a right answer the questions go in order; then an unanswered one (not the current
	// one while another is left), then a wrongly answered one; skipped questions count as unanswered.
	@Test
	public void theNextQuestionIsInOrderThenUnansweredThenWrong() {
		TPlayActivity play = playLevel().get();
		HashMap answered = new HashMap();
		answered.put(0, false);
		// Only question 0 is answered, and wrongly, so order still rules and question 1 is
		// followed by 2.
		assertEquals(2, nextNum(play, 1, answered));
		answered.put(1, true);
		answered.put(2, false);
		answered.put(3, true);
		// Repeated to show the choice does not vary: with 0 and 2 wrong and 1 and 3 right, 4 goes
		// to 5 and 5 goes to 4, the unanswered one that is not current.
		for (int i = 0; i < 10; i++) {
			assertEquals(5, nextNum(play, 4, answered));
			assertEquals(4, nextNum(play, 5, answered));
		}
		answered.put(4, true);
		answered.put(5, true);
		for (int i = 0; i < 10; i++)
			assertEquals(2, nextNum(play, 0, answered));
		answered.put(0, true);
		// Question 2 is the only one still wrong, so it is returned even though it is the current
		// one.
		assertEquals(2, nextNum(play, 2, answered));
	}
}
