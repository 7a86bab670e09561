/*
 * Holds the player's saved progress: lives with timed recovery, extra hearts, the current answer
 * index and the highest one reached, per-subject answer info, and a game-completed flag. The
 * constructor reads every value from preferences. save writes lives, hearts, indexes and answer
 * info back, and clamps the index to the number of subjects. The completed flag and the recovery
 * due time are written by their own methods. One life comes back every 1800 s. getRecoverTime
 * computes the seconds left, adds any lives that are due, and stores the new absolute due time.
 * Along the way it refreshes TStartActivity.INSTANCE, which must exist whenever the timer starts,
 * a life is granted or lives are full.
 */
package com.alvoria.trueorfalse.common;

import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.subject.TSubjectManager;
import com.alvoria.trueorfalse.subject.TSubjectReader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONValue;

public class UserConfig {

	/**
	 * The maximum number of lives; init sets it to 5.
	 */
	private int mMaxLifves;
	/**
	 * Seconds needed to recover one life.
	 */
	private int mRecoverTime = 1800;

	private int mLife;
	private int mExtraHeart; //额外的心数。
	
	private int mAnsIndex;		// 当前答到的题目序号
	private int mAnsCount;		// 能将答到的题目序号
	private Boolean mGameCompleted;
	
	private HashMap mAnsInfo;
	
	/**
	 * Absolute due time of the next life in milliseconds, measured like now(). 0 means no timer is
	 * running. It is stored under "last_recover".
	 */
	private long mNextLifeTime;

	/** Milliseconds added to the device clock where lives are timed; a test moves time forward with it. */
	public static long sClockShift = 0;

	public UserConfig() {
		init();
	}

	private void init() {
		mMaxLifves = 5;
		mLife = PreferenceUtils.getPreferences().getInt("p_life", mMaxLifves);
		mExtraHeart = PreferenceUtils.getPreferences().getInt("extra_heart", 0);
		mAnsIndex = PreferenceUtils.getPreferences().getInt("p_ansindex", 0);
		mAnsCount = PreferenceUtils.getPreferences().getInt("p_anscount", 0);

		String jsonInfo = PreferenceUtils.getPreferences().getString("p_ansinfo", "");
		if( jsonInfo.equals("") || jsonInfo == null )
		{
			mAnsInfo = new HashMap();
		}
		// JSONValue.parse returns null for text it cannot parse, and the check below turns that
		// into an empty map.
		mAnsInfo = (HashMap) JSONValue.parse( jsonInfo );
		if( null == mAnsInfo )
			mAnsInfo = new HashMap();

		mGameCompleted = PreferenceUtils.getPreferences().getBoolean(
				"game_completed", false);

		mNextLifeTime = PreferenceUtils.getPreferences().getLong("last_recover", 0);
	}

	/**
	 * Both factories build the config from stored preferences.
	 */
	public static UserConfig config() {
		return new UserConfig();
	}

	public static UserConfig restore() {
		return new UserConfig();
	}

	public int ansIndex() {
		return mAnsIndex;
	}
	
	/**
	 * Changes memory only: mAnsCount is not updated, and nothing is persisted until save.
	 */
	public void setAnsIndex( int index ) {
		mAnsIndex = index;
	}

	public int ansCount() {
		return mAnsCount;
	}

	public int life() {
		return mLife;
	}
	
	public int extraHeart() {
		return mExtraHeart;
	}

	/**
	 * Rejects a loss larger than the current lives, so lives never go negative, and rejects any
	 * gain once the game is completed. A gain is not capped at mMaxLifves here. With 2 lives, -3
	 * returns false and leaves the count unchanged, while -2 leaves 0 and returns true.
	 */
	public Boolean operateLife(int lifeChange) {
		if ((lifeChange<0 && mLife < Math.abs(lifeChange)) || (mGameCompleted && lifeChange>0)) {
			return false;
		} else {
			mLife += lifeChange;
			save();
			return true;
		}
	}
	
	/**
	 * Returns 0 both when the change is rejected and when it leaves exactly 0 hearts; for example,
	 * 3 hearts with -3 stores 0.
	 */
	public int operateExtraHeart(int extra) {
		if (extra<0 && mExtraHeart < Math.abs(extra)) {
			return 0;
		} else {
			mExtraHeart += extra;
			PreferenceUtils.getEditor().putInt("extra_heart", mExtraHeart).commit();
			return mExtraHeart;
		}
	}

	/**
	 * Info is kept per subject under "subject_<index>". On first access an empty map is created
	 * and attached, and it is persisted only when save runs.
	 */
	public HashMap fetchAnswerInfo( int index )
	{
		HashMap info;
		String key = "subject_" + String.valueOf(index);
		if( !mAnsInfo.containsKey( key ) )
		{
			info = new HashMap();
			mAnsInfo.put(key, info);
		}
		else 
		{
			info = (HashMap)mAnsInfo.get( key );
		}
		return info;
	}
	
	/**
	 * mAnsCount keeps the highest index reached. With a count of 7, index 9 raises it to 9, and
	 * moving back to 3 leaves it at 9. Nothing is persisted here.
	 */
	public void setAnswerIndex( int answerIndex )
	{
		if( mAnsIndex != answerIndex )
		{
			mAnsIndex = answerIndex;
			if( mAnsIndex > mAnsCount )
			{
				mAnsCount = mAnsIndex;
			}
		}
	}
	
	
	/**
	 * True when the player stands at or beyond the highest index reached.
	 */
	public Boolean ansComplete() {
		return mAnsIndex >= mAnsCount? true:false;
	}

	/**
	 * Clears only the "deletes" and "tips" entries of each subject and keeps its other answer
	 * data. Every value must be a map.
	 */
	public void reset() {
		Iterator it = mAnsInfo.keySet().iterator();
		while( it.hasNext() )
		{
			String key = (String)it.next();
			HashMap obj = (HashMap)mAnsInfo.get(key);
			obj.remove( "deletes" );
			obj.remove( "tips" );
		}
		save();
	}
	
	public void setGameCompleted()
	{
		mGameCompleted = true;
		PreferenceUtils.getEditor().putBoolean("game_completed", true).commit();
	}
	
	/**
	 * True only when the subject manager reports complete and the flag is set. In any other case a
	 * set flag is cleared and persisted, which lets operateLife accept gains again.
	 */
	public Boolean GameComplete()
	{
		if( TSubjectManager.getInstance().isComplete() && mGameCompleted == true )
		{
			return mGameCompleted;
		}
		else
		{
			if( mGameCompleted )
			{
				mGameCompleted = false;
				PreferenceUtils.getEditor().putBoolean("game_completed", mGameCompleted).commit();
			}
		}
		return false;
	}

	/**
	 * Returns the seconds until the next life, or 0 when lives are full.
	 */
	public int getRecoverTime() {
		if (mLife >= mMaxLifves) {
			saveRecoverTime(0);
			return 0;
		} else if (mNextLifeTime == 0) {
			saveRecoverTime(mRecoverTime);
			TStartActivity.INSTANCE.setTitleContent();
			return mRecoverTime;
		}

		// Milliseconds left until the stored due time; a negative value means the life is overdue.
		long lasttime = mNextLifeTime - now();

		if (lasttime > 0) {
			// Rounded up, so the countdown ends when the life is due and not just before.
			return (int) ((lasttime + 999) / 1000);
		} else if (lasttime == 0) {
			if (mLife < mMaxLifves) {
				mLife++;
				save();
				saveRecoverTime(mRecoverTime);
				TStartActivity.INSTANCE.setTitleContent();
				if (mLife == mMaxLifves)
					TStartActivity.INSTANCE.showNotification();
				return mRecoverTime;
			} else {
				saveRecoverTime(0);
				TStartActivity.INSTANCE.setTitleContent();
				return 0;
			}
		} else {
			if (mLife >= mMaxLifves) {
				saveRecoverTime(0);
				TStartActivity.INSTANCE.setTitleContent();
				return 0;
			} else {
				// The life due adds one and each full 1800 s overdue one more, capped at the maximum.
				// For example, 4200 s overdue gives 1 + 4200 / 1800 = 3 lives.
				int overdue = Math.abs((int) (lasttime / 1000));
				int addLives = 1 + overdue / mRecoverTime;
				mLife = (mLife + addLives) > mMaxLifves ? mMaxLifves : mLife
						+ addLives;
				save();
				if (mLife == mMaxLifves) {
					TStartActivity.INSTANCE.showNotification();
					saveRecoverTime(0);
					TStartActivity.INSTANCE.setTitleContent();
					return 0;
				}
				// The next life stays on the 1800 s beat: overdue time beyond whole lives counts.
				saveRecoverTime(mRecoverTime - overdue % mRecoverTime);
				TStartActivity.INSTANCE.setTitleContent();
				// Returns the same delay that was stored. With 4200 s overdue, this is 1800 - 4200
				// % 1800 = 1200 s.
				return mRecoverTime - overdue % mRecoverTime;
			}
		}
	}

	private static long now() {
		return Calendar.getInstance().getTimeInMillis() + sClockShift;
	}

	public int maxLifves() {
		return mMaxLifves;
	}
	
	/**
	 * The answer index is capped at the subject count; with 120 subjects, an index of 130 is saved
	 * as 120.
	 */
	public void save() {
		//保护数据的有效性。

		int subjectSize = TSubjectReader.getInstance(TApplication.INSTANCE).subjects().size();
		if(subjectSize!=-1) {
			if(mAnsIndex>=subjectSize) {
				mAnsIndex = subjectSize;
			}
		}
		
		PreferenceUtils.getEditor().putInt("p_life", mLife).commit();
		PreferenceUtils.getEditor().putInt("extra_heart", mExtraHeart).commit();
		PreferenceUtils.getEditor().putInt("p_ansindex", mAnsIndex).commit();
		PreferenceUtils.getEditor().putInt("p_anscount", mAnsCount).commit();
		PreferenceUtils.getEditor().putString("p_ansinfo", JSONValue.toJSONString(mAnsInfo)).commit();
	}

	private void saveRecoverTime(int lasttime) {
		// Converts a delay in seconds into an absolute due time in milliseconds. For example, 1800
		// becomes now + 1,800,000; 0 stops the timer.
		mNextLifeTime = lasttime == 0 ? 0 : now() + (lasttime * 1000L);
		PreferenceUtils.getEditor().putLong("last_recover", mNextLifeTime)
				.commit();
	}

}
