/*
 * Requests a user account from other apps by broadcast and waits for a reply to appear in
 * AcceptUserReciver.users. It only reads: saving and clearing always report false. It is a
 * singleton, and each getInstance call replaces the shared static Context that getUser later uses.
 */
package com.pelvodex.paymentcenter.dao.storage;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.dao.dao.IDataManageDao;
import com.pelvodex.paymentcenter.dao.util.AcceptUserReciver;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.util.PaymentLog;

/**
 * 广播接收用户数据
 * 
 */
public class BroadcastDataManager implements IDataManageDao {

	private static BroadcastDataManager instance = null;
	/**
	 * Upper bound on one-second polls, so getUser blocks its calling thread for up to about 6
	 * seconds when no reply arrives.
	 */
	private final static int WAIT_SECOND = 6;
	private static Context context = null;

	private BroadcastDataManager() {
	}

	/**
	 * 获取本类单例
	 * 
	 * @param context
	 *            Context
	 * @return 本类单例
	 */
	public static BroadcastDataManager getInstance(Context context) {
		// The Context is replaced on every call, even when the instance already exists, so the
		// latest caller's Context is the one used.
		BroadcastDataManager.context = context;
		if (instance == null)
			instance = new BroadcastDataManager();

		return instance;
	}

	/**
	 * 接受广播中的用户数据
	 * 
	 * @return 接收到的用户数据
	 */
	@Override
	public UserBean getUser() {
		Intent intent = new Intent();
		// The package name goes with the request so receivers can tell which app is asking.
		intent.putExtra("pkgName", context.getPackageName());
		intent.setAction("com.pelvodex.paycenter.needuser");
		context.sendBroadcast(intent);

		com.pelvodex.paymentcenter.paychannel.UserBean user = null;
		try {
			int sleptSeconds = 0;

			// Checks once after each one-second sleep. For example, a reply that lands at 2.5
			// seconds is found on the third check, at about 3 seconds.
			while (sleptSeconds < WAIT_SECOND) {
				Thread.sleep(1000);
				PaymentLog.getInstance().d("等待5秒完成/n");

				int length = AcceptUserReciver.users.size();

				PaymentLog.getInstance().d("总共要到" + length + "份帐号数据");
				if (length > 0) {
					// Only the first collected entry is returned, and the list is not emptied
					// here.
					user = (UserBean) AcceptUserReciver.users.get(0);
					break;
				}

				sleptSeconds += 1;
			}
		} catch (InterruptedException e) {
			PaymentLog.getInstance().e("获取其它应用帐号信息时线程中断 >> " + e.toString());
			// An interrupted wait gives null, as if no reply came.
			user = null;
		} catch (Exception e) {
			PaymentLog.getInstance().e("获取其它应用帐号信息时报错>>" + e.toString());
			return null;
		}

		return user;
	}

	@Override
	public boolean saveUser(UserBean user) {
		// Always false, because nothing is ever saved through a broadcast.
		return false;
	}

	@Override
	public boolean cleanUser() {
		return false;
	}
}
