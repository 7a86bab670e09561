/*
 * Copies the user fields carried as extras of a received broadcast into the UserBean obtained for
 * the context, then records that object in a static list shared across the process.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.paychannel.UserBean;

import java.util.ArrayList;

/**
 * 接受用户信息广播接收者
 *
 */
public class AcceptUserReciver extends BroadcastReceiver {
	/**
	 * Raw static list with no synchronization; its entries are the UserBean objects added by
	 * onReceive.
	 */
	public static ArrayList users = new ArrayList();

	@Override
	public void onReceive(Context context, Intent intent) {
		UserBean user = UserBean.getInstance(context);
		// Every field is overwritten, so an extra missing from the intent becomes null on the
		// user.
		user.setName(intent.getStringExtra("username"));
		user.setUid(intent.getStringExtra("useruid"));
		user.setLoginTime(intent.getStringExtra("logintime"));
		user.setAvator(intent.getStringExtra("avator"));
		user.setLoginType(intent.getStringExtra("logintype"));
		user.setUserType(intent.getStringExtra("usertype"));
		user.setPhone(intent.getStringExtra("phone"));
		user.setSessionId(intent.getStringExtra("sessionid"));
		// contains compares with equals, so an object already present is not added a second time.
		if (!users.contains(user)) {
			users.add(user);
		}
	}
}
