/*
 * Sets up the app's environment at startup and then loads the player's account and friends from
 * the server. init must run with the application before start. It sets up display metrics and
 * preferences, then the API prefix and the data and request managers, then the account and friends
 * data objects with their observers, and then the image modules. start requests the account. On
 * success the account goes to TGlobalVars, TStartActivity.INSTANCE.register() is called, and the
 * friends list is requested. When the friends list arrives it goes to TGlobalVars as well. The
 * class extends DataRequester, so the request callbacks come back to this same object.
 */
package com.alvoria.trueorfalse.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.image.ImageDownLoaderManager;
import com.alvoria.sdk.image.ImageDownloader;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.activity.TStartActivity;

import java.util.ArrayList;

public class Initializer extends DataRequester {

	private static Initializer INSTANCE;

	private TApplication mContext;
	private KXBaseData accountData;
	private KXBaseData friendsData;

	/**
	 * Becomes true only at the end of initConfig, after both observers are registered.
	 * isEnvCompleted reports it.
	 */
	public Boolean mEnvInited = false;

	/**
	 * Built lazily on the first call.
	 */
	public static Initializer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Initializer();
		}
		return INSTANCE;
	}

	/**
	 * mContext must be set before initDisplay uses it. initEnv must run before initConfig, because
	 * initConfig asks KXDataManager for data categories, and KXDataManager is set up with the
	 * datamodel package in initEnv.
	 */
	public void init(TApplication context) {
		mContext = context;
		initDisplay();
		initEnv();
		initConfig();
		initModule();
	}

	/**
	 * Needs init first, because accountData is assigned in initConfig.
	 */
	public void start() {
		activate();
	}

	private void initConfig() {
		accountData = KXDataManager.getInstance().getDataForCategory(
				"TDataAccount");
		friendsData = KXDataManager.getInstance().getDataForCategory(
				"TDataFriends");

		KXRequestManager.getInstance().registerRequestObserver(this,
				accountData.getDataCategory());
		KXRequestManager.getInstance().registerRequestObserver(this,
				friendsData.getDataCategory());

		mEnvInited = true;
	}

	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		KXLocalDisplay.init(dm);

		// 初始化SharedPreference工具类
		PreferenceUtils.init(mContext);
	}

	private void initEnv() {
		// Turns {ENV} in the prefix into "001". It must run before the request manager is given
		// TEnvironment.API_PREFIX on the next lines.
		TEnvironment.init("001");
		KXDataManager.getInstance().initialize(
				"com.alvoria.trueorfalse.datamodel");
		KXRequestManager.getInstance().initialize(TEnvironment.API_PREFIX,
				mContext);
	}

	public interface IInitializer {
		void onActivateSucc();

		void onActivateFail();
	}

	public Boolean isEnvCompleted() {
		return mEnvInited;
	}

	private void initModule() {
		ImageCache.getInstance().setContext(mContext);
		ImageDownLoaderManager.getInstance().setContext(mContext);
		ImageDownloader.getInstance().setContext(mContext);
	}

	private void activate() {
		getAccountFromServer();
	}

	/**
	 * The observer is registered again here because every success or failure callback removes it
	 * for that category.
	 */
	public void getAccountFromServer() {
		KXRequestManager.getInstance().registerRequestObserver(this, accountData.getDataCategory());
		KXDataTask task = KXDataTask.createTask(accountData.getDataCategory(),
				0, DataIdType.UserAccount.getValue());
		KXRequestManager.getInstance().addTask(task);
	}

	/**
	 * Only the account success callback calls this, so friends are requested only after an account
	 * arrives.
	 */
	private void getFriends() {
		KXRequestManager.getInstance().registerRequestObserver(this, friendsData.getDataCategory());
		KXDataTask task = KXDataTask.createTask(friendsData.getDataCategory(),
				0, DataIdType.Friends.getValue());
		KXRequestManager.getInstance().addTask(task);
	}

	@Override
	public void requestSuccessForTask(KXDataTask task) {
		// On success, the account is read from accountData, not from the task itself. It then sets
		// the user, calls the start screen's register, and chains the friends request.
		if (task.dataCategory.equals("TDataAccount")) {
			KXJson json = accountData
					.getKXJsonObjectForDataId(DataIdType.UserAccount.getValue());
			TGlobalVars.getInstance().setUser(json);
			TStartActivity.INSTANCE.register();
			getFriends();
		} else if (task.dataCategory.equals("TDataFriends")
				&& task.dataId == DataIdType.Friends.getValue()) {
			KXJson json = friendsData.getKXJsonObjectForDataId(DataIdType.Friends
					.getValue());
			// A friends payload that is missing or not a list is ignored, and the previous friends
			// stay in TGlobalVars.
			if (json != null && json.json != null
					&& json.json instanceof ArrayList) {
				TGlobalVars.getInstance().setFriends((ArrayList) json.json);
			}
		}
		// After any success or failure, the observer for that category is dropped; each later
		// getAccountFromServer or getFriends registers it again.
		KXRequestManager.getInstance().unregisterRequestObserver(this,
				task.dataCategory);
	}

	/**
	 * A failure is not retried; only the observer is dropped until the next request registers it
	 * again.
	 */
	@Override
	public void requestFailedForTask(KXDataTask task, Throwable error) {
		KXRequestManager.getInstance().unregisterRequestObserver(this,
				task.dataCategory);
	}
}
