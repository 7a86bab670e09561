/*
 * Resets the payment SDK's static state between tests and starts its user server, and also gives
 * helpers for typing text and for the context of a second app. start nulls each class's static
 * singleton field by reflection, so the next getInstance builds a new one. It also empties the
 * received-users list and the player id, mounts external storage and deletes the stored user file.
 * The caller owns the returned server and must stop it.
 */
package com.pelvodex.paymentcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;

import com.pelvodex.paymentcenter.business.impl.AccountService;
import com.pelvodex.paymentcenter.dao.storage.NetworkUserAccountDao;
import com.pelvodex.paymentcenter.dao.util.AcceptUserReciver;
import com.pelvodex.paymentcenter.dao.util.MayiPayDeviceUtil;
import com.pelvodex.paymentcenter.dao.util.PayUserPrefs;
import com.pelvodex.paymentcenter.dao.util.StorageConstants;
import com.pelvodex.paymentcenter.dao.util.UserFileStore;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.ui.pay.MMYInstance;
import com.pelvodex.paymentcenter.util.PaymentActivityManager;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.stub.AccountServer;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The SDK keeps its state in singletons, which outlive a Robolectric test: each test starts them afresh. */
public final class AccountTestSupport {
	private AccountTestSupport() {
	}

	/** Fresh SDK state, a mounted SD card without the user file, and the user server stand-in. */
	public static AccountServer start() throws Exception {
		// Each listed class keeps its singleton in a static field named instance; MMYInstance
		// names its field differently, hence the separate call.
		for (Class<?> c : new Class<?>[] { UserBean.class, PayUserPrefs.class, AccountService.class,
				NetworkUserAccountDao.class, MayiPayDeviceUtil.class, UserFileStore.class,
				PaymentActivityManager.class }) {
			clear(c, "instance");
		}
		clear(MMYInstance.class, "mayiPayInstance");
		AcceptUserReciver.users.clear();
		PaymentConstants.PLAYER_ID = "";
		// Mounted storage lets the SDK write its SD copy, and deleting dataFile means no user is
		// found there at start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(StorageConstants.dataFile).delete();
		AccountServer server = new AccountServer();
		server.start();
		return server;
	}

	/** Types the text into the screen's EditText of that id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Another app on the phone, which holds none of this app's permissions. */
	public static Context otherApp() throws Exception {
		// Installing the package in the shadow package manager lets createPackageContext find it;
		// without it the call throws NameNotFoundException.
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.game";
		shadowOf(app.getPackageManager()).installPackage(other);
		return app.createPackageContext("com.other.game", 0);
	}

	/**
	 * Works only on static fields, since set gets null as its receiver; setAccessible opens
	 * private ones, and a wrong name throws NoSuchFieldException.
	 */
	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
