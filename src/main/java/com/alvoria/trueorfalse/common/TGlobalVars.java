/*
 * Holds app-wide state in one shared instance. That state covers the device and app IDs, the
 * current user and uid, the verify token, the user's progress config, the sound switch, friends
 * grouped by level, and a SoundManager. The constructor restores UserConfig, loads the six game
 * sounds and reads the sound and verify preferences. Initializer's account and friends callbacks
 * fill in the user and friends through setUser and setFriends. initUserWithCache uses the cached
 * account if it can, and otherwise starts a server fetch. release frees the sounds and drops the
 * instance, so the next getInstance builds everything again.
 */
package com.alvoria.trueorfalse.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.sdk.utils.SoundManager;
import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.activity.TApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class TGlobalVars {

	private static TGlobalVars mInstance;

	private String mUdid;
	private String mAppId;
	private String mVerify;

	private String mUid; // "0" 未登录。
	private KXJson mCurUser;
	private UserConfig mUserConfig;
	private Boolean mSoundOn;
	private ArrayList mFriends;
	private HashMap mFriendsByLevel;
	private SoundManager mSoundManager;

	/**
	 * Size of the rotating ID range used by loadSound; the constructor sets it to 10.
	 */
	private static int mMusicMax;

	public static synchronized TGlobalVars getInstance() {
		if (mInstance == null)
			mInstance = new TGlobalVars();
		return mInstance;
	}

	/**
	 * The restored config is written straight back, and save also clamps the answer index to the
	 * number of subjects.
	 */
	public TGlobalVars() {
		mMusicMax = 10;
		mUserConfig = UserConfig.restore();
		if (null == mUserConfig)
			mUserConfig = UserConfig.config();
		mUserConfig.save();

		mSoundManager = new SoundManager(TApplication.INSTANCE);
		// The SoundManager must exist before the game sounds are loaded into it.
		loadGameSound();

		mSoundOn = PreferenceUtils.getPreferences().getBoolean("p_sound", true);

		mVerify = PreferenceUtils.getPreferences().getString("game_verify", "");

		mFriendsByLevel = new HashMap();
	}

	public String verify() {
		return mVerify;
	}

	public String UDID() {
		// Read lazily from the device's secure settings, and read again on each call while the
		// value is empty.
		if (TextUtils.isEmpty(mUdid)) {
			mUdid = Settings.Secure.getString(TApplication.INSTANCE.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return mUdid;
	}

	public String Appid() {
		// Read from the manifest key CG_APPID. If the lookup fails, mAppId stays null and the read
		// is tried again on the next call.
		if (mAppId == null) {
			Context context = TApplication.INSTANCE;
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app_info = null;
			try {
				app_info = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				mAppId = app_info.metaData.getString("CG_APPID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mAppId;
	}

	public String AppName()
	{
		return "tf";
	}
	

	/**
	 * The six fixed game sounds are loaded again after the pool is reset.
	 */
	public void resetSoundPool() {
		mSoundManager.resetPool();
		loadGameSound();
	}

	/**
	 * A null user resets uid to "0". The verify token is taken only while none is stored: once it
	 * is saved under "game_verify", later users' tokens are ignored, and the constructor reloads
	 * it on the next start.
	 */
	public void setUser(KXJson user) {
		mCurUser = user;
		mUid = "0";
		if (null != mCurUser) {
			mUid = user.getStringForKey("uid");
		}
		if (null != user && TextUtils.isEmpty(mVerify) && user.containsKey("verify")) {
			mVerify = user.getStringForKey("verify");
			PreferenceUtils.getEditor().putString("game_verify", mVerify).commit();
		}
	}

	public KXJson getUser() {
		return mCurUser;
	}

	public String uid() {
		return mUid;
	}

	public UserConfig userConfig() {
		return mUserConfig;
	}

	public Boolean soundOn() {
		return mSoundOn;
	}

	public void setSoundOn(Boolean on) {
		mSoundOn = on;
		PreferenceUtils.getEditor().putBoolean("p_sound", on).commit();
	}

	public void createMusic(Context ctx, int resId,
			MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		mSoundManager.createMusic(ctx, resId, plistener, mcListener);
	}

	public void createMusicAsync(Context ctx, String uriStr,
			MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		mSoundManager.createMusicAsync(ctx, uriStr, plistener, mcListener);
	}

	/**
	 * While sound is off, play requests are dropped.
	 */
	public void playSound(int ID, int LoopFlag) {
		if (mSoundOn)
			mSoundManager.play(ID, LoopFlag);
	}

	/**
	 * For example, the first call gets ID 0 % 10 + 6 = 6, the tenth gets 15, and the eleventh gets
	 * 6 again, so it reuses the slot of the first sound.
	 */
	public int loadSound(int raw) {
		return mSoundManager.loadSfx(raw,
				IDGenerator.getInstance().newId(IDGenType.SOUND) % mMusicMax + 6);// 循环使用6~15的ID，不覆盖0~5的游戏音效。
	}

	public void unLoadSound(int ID) {
		mSoundManager.unLoadSfx(ID);
	}

	public void setSoundLoadListener(SoundPool.OnLoadCompleteListener listener) {
		mSoundManager.setLoadCompleteListener(listener);
	}

	/**
	 * An account counts as cached only if it has a "uid". Otherwise this returns null, asks the
	 * server for the account, and the user is set later by Initializer's success callback.
	 */
	public KXJson initUserWithCache() {
		KXJson retData = null;
		KXBaseData accountData = KXDataManager.getInstance().getDataForCategory(
				"TDataAccount");
		if (accountData != null) {
			KXJson jsonData = accountData
					.getKXJsonObjectForDataId(DataIdType.UserAccount.getValue());
			if (jsonData != null && jsonData.containsKey("uid")) {
				retData = jsonData;
			}
		}
		if (retData != null) {
			setUser(retData);
		} else {
			Initializer.getInstance().getAccountFromServer();
		}
		return retData;
	}

	public void stopMusic() {
		mSoundManager.stopMediaPlayer();
	}

	public void stopSound(int id) {
		mSoundManager.stop(id);
	}

	/**
	 * Clearing mInstance makes the next getInstance build a fresh object, reloading the config and
	 * sounds.
	 */
	public void release() {
		mSoundManager.release();
		mInstance = null;
	}

	/**
	 * Friends are grouped under String.valueOf of their level, so a member without a level is
	 * grouped under "null". A new list replaces the old grouping.
	 */
	public void setFriends(ArrayList friends) {
		mFriends = friends;
		mFriendsByLevel.clear();
		if (mFriends == null || mFriends.size() == 0) {
			return;
		}
		else
		{
			HashMap member;
			for (int i = 0; i < mFriends.size(); i++) {
				// Each entry must be a HashMap; any other type throws ClassCastException.
				member = (HashMap) mFriends.get(i);
				String level = String.valueOf(member.get("level"));
				ArrayList memberList;
				if (null != mFriendsByLevel && mFriendsByLevel.containsKey(level)) {
					memberList = (ArrayList) mFriendsByLevel.get(level);
				} else {
					memberList = new ArrayList();
				}
				memberList.add(member);
				// Putting the list back is what stores a newly created list; for a list that
				// already exists, it puts back the same object.
				mFriendsByLevel.put(level, memberList);
			}
		}
	}

	public ArrayList friends() {
		return mFriends;
	}

	/**
	 * Keys are the String.valueOf form of a level, so level 3 is looked up as "3". A missing level
	 * or an empty grouping returns null, not an empty list.
	 */
	public ArrayList friendsByLevel(String level) {
		if (null == mFriendsByLevel || mFriendsByLevel.size() == 0 || !mFriendsByLevel.containsKey(level))
			return null;
		else
			return (ArrayList) mFriendsByLevel.get(level);
	}

	/**
	 * These sounds use fixed IDs from TConsts, which are kept out of the range loadSound rotates
	 * through.
	 */
	private void loadGameSound() {
		mSoundManager.loadSfx(R.raw.answer_clear, TConsts.SOUND_ANSWER_CLEAR);
		mSoundManager.loadSfx(R.raw.answer_succ, TConsts.SOUND_ANSWER_SUCC);
		mSoundManager.loadSfx(R.raw.button_answer_click, TConsts.SOUND_BUTTON_ANSWER_CLICK);
		mSoundManager.loadSfx(R.raw.button_key_click, TConsts.SOUND_BUTTON_KEY_CLICK);
		mSoundManager.loadSfx(R.raw.sound_big_button, TConsts.SOUND_BIG_BUTTON);
		mSoundManager.loadSfx(R.raw.sound_dida, TConsts.SOUND_DIDA);
	}

}
