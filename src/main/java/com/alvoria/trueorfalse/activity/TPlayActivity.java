/*
 * Runs one level of a true/false quiz from a subject map that supplies the questions, time limit,
 * lives ("power"), skips ("skip") and the number of right answers needed ("correct"). On a fresh
 * start it loads the subject, shows the current question, starts the countdown and takes one
 * stored life. Each Yes/No tap goes through checkAnswer to onSucc or onFail, and a timeout goes
 * straight to onFail. Both stop the timer, update lives and the per-question records, then either
 * show a result fragment and choose the next question, or leave for another screen. The question
 * index, the two answer maps, lives and skips are shared state across these steps.
 */
package com.alvoria.trueorfalse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.common.TConsts;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.alvoria.trueorfalse.fragment.CompleteFragment;
import com.alvoria.trueorfalse.fragment.ExtraHeartFragment;
import com.alvoria.trueorfalse.fragment.ShareFragment;
import com.alvoria.trueorfalse.question.QuestionManager;
import com.alvoria.trueorfalse.question.QuestionViewAction;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.alvoria.trueorfalse.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TPlayActivity extends TBaseActivity {
	
	private TextView mRightCount;
	private ViewGroup mLifeContainer;
	private ImageView mLifeIcon;
	private TextView mLifeCount;
	private ViewGroup mBottom;
	private HashMap mCurQes;
	private TextView mLevelView;
	private HashMap mCurSubject;
	/**
	 * Question index to the result of its latest answer; a later right answer overwrites an
	 * earlier false, and passed questions get no entry.
	 */
	private HashMap mCurQesAnsed = new HashMap();
	/**
	 * Holds only true entries, so its size is the count of distinct questions answered right.
	 */
	private HashMap<Integer, Boolean> mQesState = new HashMap();
	private ArrayList mQuestions;
	private int mCurQesNum = 0;
	/**
	 * -1 means "not loaded yet"; makeLifeIcon then fills it from the subject's "power".
	 */
	private int mCurLifeNum = -1;
	private int mPassNum = 0;
	/**
	 * Set before checkAnswer and cleared at its end, so a second Yes/No tap is ignored while an
	 * answer is being handled.
	 */
	private Boolean mCheckAns = false;
	
	RoundProgressBar mTimeBar;
	TextView mTimeLeft;
	ViewGroup mQuestionContainer;
	SimpleButton mPassBtn;
	SimpleButton mHelp;
	SimpleButton mYes;
	SimpleButton mNo;
	CountDownTimer mCountDown;
	
	/**
	 * Makes the countdown sound play at most once per timer run; clear stops the sound and resets
	 * the flag.
	 */
	private Boolean mCountDownSound = false;
	/**
	 * Set by onStop so that returning from the background does not reload the subject, restart the
	 * level or take another life.
	 */
	private boolean gotoBackground = false;
	
	/**
	 * Set to this activity in onCreate; this class never clears it.
	 */
	public static TPlayActivity INSTANCE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_play);
		INSTANCE = this;
		initialize();
		btnEvent();
	}
	
	
	
	
	@Override
	public void onStart(){
		super.onStart();
		// Only a fresh start runs these three steps; the flag is reset afterwards either way.
		if (gotoBackground == false){
			fetchSubject();
			begin();
			deleteLife();
		}
		
		gotoBackground = false;
		
	}
	
	
	
	@Override
	public void onStop(){
		super.onStop();
		gotoBackground = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}
	
	/**
	 * Each fresh start costs one stored life unless the whole game is already completed; onSucc
	 * gives one back under the same condition.
	 */
	private void deleteLife() {
		if (TGlobalVars.getInstance().userConfig().GameComplete() == false) {
			TGlobalVars.getInstance().userConfig().operateLife(-1);
		}
	}

	
	
	/**
	 * Setting lives back to -1 makes makeLifeIcon reload them from the subject's "power" value.
	 * Play is left for the start screen, so it finishes.
	 */
	public void reset(){
		clear();
		mQesState = new HashMap<Integer, Boolean>();
		mCurQesNum = 0;
		mCurLifeNum = -1;
		mPassNum = 0;
		finish();
	}
	
	private void initialize() {
		
		mRightCount = (TextView) findViewById(R.id.play_right_count);
		mLifeContainer = (ViewGroup) findViewById(R.id.life_icon_container);
		mLifeIcon = (ImageView) findViewById(R.id.play_life_icon);
		mLifeCount = (TextView) findViewById(R.id.play_life_last);
		mLevelView = (TextView) findViewById(R.id.play_level);
		
		mTimeBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		mTimeLeft = (TextView) findViewById(R.id.play_time_left);
		mQuestionContainer = (ViewGroup) findViewById(R.id.question_container);
		mPassBtn = (SimpleButton) findViewById(R.id.btn_pass);
		mHelp = (SimpleButton) findViewById(R.id.play_help);
		mYes = (SimpleButton) findViewById(R.id.play_btn_yes);
		mNo = (SimpleButton) findViewById(R.id.play_btn_no);
		mBottom = (ViewGroup) findViewById(R.id.play_bottom);
		
	}
	
	
	private void btnEvent(){
		
		mHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
				HashMap<String, Object> data = new HashMap<String, Object>();
				Bitmap bitmap = getBitmapOfView(getWindow().getDecorView().findViewById(android.R.id.content));
				Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 400, 400); 
				data.put("thumb", thumb);
				data.put("image", bitmap);
				data.put("help", "1");
				pushFragment(ShareFragment.class, R.id.play_push_stack,data,true, ShareFragment.SHARE_CODE_HELP);
				MobclickAgent.onEvent(getBaseContext(), "event_click_play_help");
				 
			}
		});
		
		mPassBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPassNum > 0) {
					TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_KEY_CLICK, 0);
					// Passing leaves no entry for the current question in mCurQesAnsed, so
					// selectNextNum can offer it again later.
					int position = selectNextNum();
					mPassNum--;
					mPassBtn.setText( String.valueOf(mPassNum) );
					changeQuestion(position);
					MobclickAgent.onEvent(getBaseContext(), "event_click_play_pass");
				}
			}
		});
		
		mYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1 is sent for Yes and 0 for No, matching the question's "answer" value.
				if (!mCheckAns){
					mCheckAns = true;
					TGlobalVars.getInstance().playSound(TConsts.SOUND_BIG_BUTTON,0);
					checkAnswer(1);
				}
				
			}
		});
		
		mNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mCheckAns){
					mCheckAns = true;
					TGlobalVars.getInstance().playSound(TConsts.SOUND_BIG_BUTTON,0);
					checkAnswer(0);
				}
				
			}
		});
		
	}
	
	
	public void begin(){
		
		setTitle();
		setQuestion();
		bottomUp();
		beginTimer();
		
	}
	
	
	/**
	 * Spends one extra heart and continues with one life. begin redisplays the question at
	 * mCurQesNum, which onFail did not advance when lives reached zero, and restarts the timer.
	 */
	public void useExtraHeart(){		
		TGlobalVars.getInstance().userConfig().operateExtraHeart(-1);
		mCurLifeNum = 1;
		initialize();
		btnEvent();
		begin();
	}
	
	
	private void fetchSubject(){
		
		mCurSubject = TSubjectManager.getInstance().fetchSubject();
		
		if (mCurSubject == null) {
			// Used when the manager has no current subject. Levels are 1-based and subject() is
			// 0-based; -1 means the last subject, e.g. with 10 subjects, level -1 becomes 10 and
			// loads subject(9).
			int level = this.getIntent().getIntExtra("level", 1);
			if (level == -1) {
				level = TSubjectManager.getInstance().size();
			}
			
			mCurSubject = TSubjectManager.getInstance().subject(level-1);
		}
		mQuestions = (ArrayList) mCurSubject.get("question");
		
		// String.valueOf then parseInt accepts the value whether it is stored as a number or as a
		// numeric string.
		mPassNum = Integer.parseInt( String.valueOf( mCurSubject.get("skip")) );
		
	}
	
	
	private void setTitle() {
		String allQesCount = String.valueOf(mCurSubject.get("correct"));
		// E.g. 3 questions right with "correct" 10 shows "3/10".
		String rightCount = String.format("%d/%s", mQesState.size(), allQesCount);
		mRightCount.setText(rightCount);
		
		makeLifeIcon();
		
		String level = String.valueOf(mCurSubject.get("level"));
		String levelNow = getString(R.string.play_level, Integer.parseInt(level));
		mLevelView.setText(levelNow);
		
	}
	
	private void makeLifeIcon() {
		
		// Keeps the current count when it was set elsewhere, as useExtraHeart does with 1.
		if (this.mCurLifeNum == -1) {
			this.mCurLifeNum = Integer.parseInt(String.valueOf(mCurSubject.get("power")));
		}
		
		try {
			mLifeContainer.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Above three lives a single icon and a count are shown, e.g. 4 lives of "power" 5 gives
		// "4/5"; at three or fewer, one icon per life is shown.
		if (this.mCurLifeNum > 3) {
			mLifeContainer.setVisibility(View.GONE);
			mLifeIcon.setVisibility(View.VISIBLE);
			mLifeCount.setVisibility(View.VISIBLE);
			
			String allPower = String.valueOf(mCurSubject.get("power"));
			String CurPower = String.format("%d/%s", mCurLifeNum, allPower);
			mLifeCount.setText(CurPower);
			
		}else{
			mLifeIcon.setVisibility(View.GONE);
			mLifeCount.setVisibility(View.GONE);
			mLifeContainer.setVisibility(View.VISIBLE);
			for(int i = 0; i < mCurLifeNum; i ++){
				ImageView img = lifeIcon();
				mLifeContainer.addView(img);
			}
		}
		
		
	}
	
	
	private void setQuestion() {
		mCurQes = (HashMap) mQuestions.get(mCurQesNum);
		String content = String.valueOf(mCurQes.get("content"));
		int type = Integer.parseInt( String.valueOf(mCurQes.get("type")) );
		String extra = String.valueOf(mCurQes.get("extra"));
		
		// String.valueOf(null) yields "null", so a missing "extra" becomes an empty string.
		if (extra.equals("null")) {
			extra = "";
		}
		
		QuestionViewAction Qes = QuestionManager.getQuestionView(TPlayActivity.this, content, extra,type);
		
		try {
			// The old question view gets its clear() call before it is removed from the container.
			View qesView = mQuestionContainer.getChildAt(0);
			if (qesView != null && qesView instanceof QuestionViewAction ) {
				((QuestionViewAction)qesView).clear();
			}
			mQuestionContainer.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mQuestionContainer.addView((View)Qes);
		String passCount = getString(R.string.pass,mPassNum);
		mPassBtn.setText(passCount);
		
	}
	
	private void beginTimer() {
		
		String time = String.valueOf(mCurSubject.get("time"));
		mTimeLeft.setText(time);
		
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}
		
		mTimeBar.setStartArc(-110);
		mTimeBar.setProgress(0);
		// The countdown runs for "time" seconds and ticks once a second; with "time" 30 the bar
		// animation gets 30*10/6 = 50 and the timer gets 30000 ms.
		mTimeBar.startCartoom(Integer.parseInt(time)*10/6);
		
		mCountDown = new CountDownTimer(Integer.parseInt(time)*1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				int lasttime = (int)(millisUntilFinished / 1000);
				// The sound starts on the first tick at or below five seconds left and then plays
				// only once for this run.
				if (millisUntilFinished <= 5000 && mCountDownSound == false) {
					mCountDownSound = true;
					TGlobalVars.getInstance().playSound(TConsts.SOUND_DIDA,0);
				}
				
				String timeStr = String.valueOf(lasttime);
				mTimeLeft.setText(timeStr);
			}
			
			@Override
			public void onFinish() {
				// Running out of time is handled as a wrong answer.
				mTimeLeft.setText("0");
				onFail();
			}
		}.start();
	}
	
	private void onFail(){
		clear();
		
		TGlobalVars.getInstance().playSound(TConsts.SOUND_BUTTON_ANSWER_CLICK, 0);
		
		// Takes a life and records the current question as answered wrong.
		mCurLifeNum -- ;
		mCurQesAnsed.put(mCurQesNum, false);
		setTitle();
		
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("num", String.valueOf(mQesState.size()));
		data.put("all", String.valueOf(mCurSubject.get("correct")));
		data.put("level", String.valueOf(mCurQes.get("level")));
		
		
		// Out of lives, the extra heart offer is shown and the question index is left unchanged.
		if (mCurLifeNum == 0) {
			//失败
		pushFragment(ExtraHeartFragment.class, R.id.play_push_stack,data,true,0);
			
		}else{
			String trueAnswer = String.valueOf(mCurQes.get("TRUE"));
			if (trueAnswer.equals("null")) {
				trueAnswer = "";
			}
			data.put("answer", trueAnswer);
			data.put("state", "0");
			pushFragment(CompleteFragment.class, R.id.play_push_stack,data,true,0);
			// next only moves the index and mCurQes; the question view and timer are not restarted
			// here.
			next();
		}
		
	}
	
	private void onSucc(){
		clear();
		TGlobalVars.getInstance().playSound(TConsts.SOUND_ANSWER_CLEAR, 0);
		mQesState.put(mCurQesNum, true);
		mCurQesAnsed.put(mCurQesNum, true);
		String level = String.valueOf(mCurQes.get("level"));
		// The level is won once the count of distinct right answers reaches "correct".
		if (mQesState.size() == Integer.parseInt( String.valueOf(mCurSubject.get("correct"))) ) {
			
			if(TGlobalVars.getInstance().userConfig().GameComplete()){
				Intent it = new Intent(this, TMapActivity.class);
				AnimationUtil.startActivity(this, it, 3);
				finish();
			}else{
				
				// Advances the saved answer index and gives back the life taken by deleteLife at
				// start.
				TGlobalVars.getInstance().userConfig().setAnsIndex(TGlobalVars.getInstance().userConfig().ansIndex()+1);
	 			TGlobalVars.getInstance().userConfig().save();
	 			TGlobalVars.getInstance().userConfig().operateLife(+1);
	 			
				// After the last subject the game is marked completed. Either way the manager moves
				// to the next subject (past the last one, so the map's points open their own levels).
				if(TSubjectManager.getInstance().isComplete() ){
					TSubjectManager.getInstance().next();
					Intent it = new Intent(this, TFinishActivity.class);
					AnimationUtil.startActivity(this, it, 3);
					finish();
					 TGlobalVars.getInstance().userConfig().setGameCompleted();
				} else {
					TSubjectManager.getInstance().next();
					Intent it = new Intent(this, TSuccActivity.class);
					it.putExtra("level", level);
					it.putExtra("all", String.valueOf(mCurSubject.get("correct")));
					it.putExtra("num", String.valueOf(mQesState.size()));
					AnimationUtil.startActivity(this, it, 3);
					finish();
				}	
			}
			
		} else {
			HashMap<String, String> data = new HashMap<String, String>();
			String trueAnswer = String.valueOf(mCurQes.get("TRUE"));
			if (trueAnswer.equals("null")) {
				trueAnswer = "";
			}
			data.put("answer", trueAnswer);
			data.put("state", "1");
			data.put("num", String.valueOf(mQesState.size()));
			data.put("all", String.valueOf(mCurSubject.get("correct")));
			data.put("level", level);
			pushFragment(CompleteFragment.class, R.id.play_push_stack,data,true,0);
			next();
		}
		// Runs on every path, including after finish() has been called.
		TApplication.INSTANCE.setGameState(level);
	}
	
	
	private void next() {
		mCurQesNum = this.selectNextNum();
		mCurQes = (HashMap) mQuestions.get(mCurQesNum);
	}
	
	private void checkAnswer(int answer) {
		// A mismatch of any kind, including a Yes on a "0" question, goes to onFail.
		int correctAns = Integer.parseInt( String.valueOf( mCurQes.get("answer") ));
		if (answer == correctAns) {
			onSucc();
			
		} else {
			onFail();
		}
		// Cleared after onSucc or onFail returns, so the next question accepts taps again.
		mCheckAns = false;
	}
	
	
	// Before any correct answer, questions go in order; afterwards a random
	// unanswered one is picked, then a random wrongly answered one.
	private int selectNextNum() {
		int id = 0;
		// Before any right answer, this returns the following index, e.g. 2 after 1, without
		// checking the list size.
		if (mQesState.size() == 0) {
			
			id = mCurQesNum + 1;
			
		} else {
			
			ArrayList<Integer> notAnswered = new ArrayList<Integer>(); 
			ArrayList<Integer> wrong = new ArrayList<Integer>();
			for (int i = 0; i < mQuestions.size(); i++) {
				// Questions with no recorded answer count as unanswered, and those whose latest
				// answer was false count as wrong; questions answered right are skipped.
				if (!mCurQesAnsed.containsKey(i)){
					notAnswered.add(i);
				} else if(!(Boolean) mCurQesAnsed.get(i)){
					wrong.add(i);
				}
			}
			
			
			if (notAnswered.size() > 0){
				Collections.shuffle(notAnswered);
				id = notAnswered.get(0);
				// Avoids repeating the current question when another choice exists, e.g. shuffled
				// [3, 5] with current 3 gives 5.
				if (id == mCurQesNum && notAnswered.size() > 1) {
					id = notAnswered.get(1);
				}
			}else if(wrong.size() > 0){
				Collections.shuffle(wrong);
				id = wrong.get(0);
				if (id == mCurQesNum && wrong.size() > 1) {
					id = wrong.get(1);
				}
			}
			
		}
		// If nothing is unanswered or wrong, the result stays 0.
		return id;
	}
	
	
	private void changeQuestion(int num) {
		mCurQesNum = num;
		// Cancelling first keeps the old timer's onFinish from failing the new question.
		stopTimer();
		setQuestion();
		beginTimer();
	}
	
	private void stopTimer() {
		
		// Null checks let onDestroy run this even if the views were never bound; a cancelled timer
		// does not call onFinish afterwards.
		if (mTimeBar != null) {
			mTimeBar.stopCartoom();
			mTimeBar.setProgress(0);
		}
		
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}
		
	}
	
	private void clear() {
		
		stopTimer();
		
		bottomDown();
		
		// Stops the countdown sound only if it was started, and re-arms it for the next timer run.
		if (mCountDownSound) {
			TGlobalVars.getInstance().stopSound(TConsts.SOUND_DIDA);
			mCountDownSound = false;
		}
	}
	
	private ImageView lifeIcon() {
		
		ImageView img = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		img.setImageResource(R.drawable.life_icon);
		img.setLayoutParams(lp);
		
		// The cast works because LinearLayout.LayoutParams extends MarginLayoutParams; only the
		// right margin is changed, to 3 dp.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
		mlp.setMargins(mlp.leftMargin, mlp.topMargin, KXLocalDisplay.getScaledWidthPixelsByDP(3), mlp.bottomMargin);
		
		img.setLayoutParams(mlp);
		
		return img;
	}
	
	private void bottomDown(){
		
		// Before layout the height is 0, so no slide runs; setFillAfter keeps the bar moved down
		// by its own height when the slide ends.
		if (mBottom != null && mBottom.getHeight() > 0 ) {
			TranslateAnimation translate = new TranslateAnimation(0, 0, 0, mBottom.getHeight());
			translate.setDuration(500);
			translate.setInterpolator(new LinearInterpolator());
			translate.setFillAfter(true);
			translate.setRepeatCount(0);
			mBottom.setAnimation(translate);
			translate.startNow();
		}
		
	}
	
	
	private void bottomUp() {
		
		if (mBottom != null && mBottom.getHeight() > 0) {
			TranslateAnimation translate = new TranslateAnimation(0, 0, mBottom.getHeight(), 0);
			translate.setDuration(500);
			translate.setInterpolator(new LinearInterpolator());
			translate.setFillAfter(true);
			translate.setRepeatCount(0);
			mBottom.setAnimation(translate);
			translate.startNow();
		}
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed, so Back never leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			return true;		
		} 
		return true;
	}
}
