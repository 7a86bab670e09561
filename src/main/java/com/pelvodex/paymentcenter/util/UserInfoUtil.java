/*
 * Loads the current user through UserBean and returns the stored fields as strings, with an empty
 * string for any null field. getUser must be called before any getter: each call reloads the
 * static user with the given context and returns one lazily created instance. Every getter
 * therefore reads the user from the latest getUser call.
 */
package com.pelvodex.paymentcenter.util;

import android.content.Context;

import com.pelvodex.paymentcenter.paychannel.UserBean;

/**
 * 获取用户登陆的信息
 */
public class UserInfoUtil {
	private static UserInfoUtil instance = null;
	/**
	 * Static and shared by every caller. It stays null until getUser runs, so a getter called
	 * first has no user to read.
	 */
	private static UserBean user=null;

	/**
	 * 构造函数
	 */
	private UserInfoUtil() {
	}

	/**
	 * 返回本类实例
	 * 
	 * @return UserInfoUtil
	 */
	public static UserInfoUtil getUser(Context mContext) {
		user=UserBean.getInstance(mContext);
		if (null == instance) {
			instance = new UserInfoUtil();
		}
		return instance;
	}

	public String getAvator() {
		return user.getAvator()!= null ? user.getAvator() : "";
	}

	public String getPass() {
		return user.getUpass() != null ? user.getUpass() : "";
	}

	public String getUserLoginType() {
		return user.getLoginType() != null ? user.getLoginType() : "";
	}

	public String getUserName() {
		return user.getName() != null ? user.getName() : "";
	}

	public String getUserPhone() {
		return user.getPhone() != null ? user.getPhone() : "";
	}

	public String getUserSession() {
		return user.getSessionId() != null ? user.getSessionId() : "";
	}

	public String getUserType() {
		return user.getUserType() != null ? user.getUserType() : "";
	}

	/**
	 * Reads PaymentConstants.PLAYER_ID instead of the loaded user, so it ignores whichever user
	 * getUser last loaded.
	 */
	public String getUserUid() {
		return PaymentConstants.PLAYER_ID != null ? PaymentConstants.PLAYER_ID : "";
	}
}
