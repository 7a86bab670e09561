/*
 * Reads, saves and clears the account held in the UserBean singleton, which is obtained with the
 * shared static Context. Every failure is logged and turned into null or false, so callers get a
 * result instead of an exception. The Context is replaced on each getInstance call, and every
 * later operation uses the newest one.
 */
package com.pelvodex.paymentcenter.dao.storage;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IDataManageDao;
import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.util.PaymentLog;

/**
 * 内存中读取用户数据的类
 * 
 */
public class MemoryDataManager implements IDataManageDao {

	private static MemoryDataManager instance = null;
	private static Context context = null;

	private MemoryDataManager() {
	}

	/**
	 * 获取本类单例
	 * 
	 * @param context
	 *            Context
	 * @return 本类单例
	 */
	public static MemoryDataManager getInstance(Context context) {
		// Set before the instance check, so the Context from the most recent caller is always the
		// one used.
		MemoryDataManager.context = context;
		if (instance == null)
			instance = new MemoryDataManager();

		return instance;
	}

	@Override
	public UserBean getUser() {
		UserBean userBean = null;
		try {
			// Uses the static context. It is null until getInstance has been called at least once.
			userBean = com.pelvodex.paymentcenter.paychannel.UserBean
					.getInstance(context);
		} catch (Exception e) {
			PaymentLog.getInstance().e("获取内存中帐号信息时报错>>" + e.toString());
			userBean = null;
		}

		return userBean;
	}

	@Override
	public boolean saveUser(UserBean user) {
		try {
			com.pelvodex.paymentcenter.paychannel.UserBean userBean = UserBean
					.getInstance(context);

			// Copies the given user into the singleton. True means only that no exception was
			// thrown.
			userBean.save(user);

			return true;
		} catch (Exception e) {
			PaymentLog.getInstance().e("保存用户信息到data的时候报错 >>" + e.toString());
			return false;
		}
	}

	@Override
	public boolean cleanUser() {
		try {
			com.pelvodex.paymentcenter.paychannel.UserBean userBean = UserBean
					.getInstance(context);
			// True means only that clear threw no exception.
			userBean.clear();
			return true;
		} catch (Exception e) {
			PaymentLog.getInstance().e("清空本应用用户数据报错>>" + e.toString());
			return false;
		}
	}
}
