/*
 * Answers a request broadcast from another package by sending the current user's details back to
 * that package.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.paychannel.UserBean;

/**
 * 接收其他应用请求用户信息的广播，并回传当前用户信息
 *
 */
public class ReciveNeedUserReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = intent.getStringExtra("pkgName");
		// Requests coming from this app's own package are ignored.
		if (!pkg.equals(context.getPackageName())) { // 如果不是自己
			UserBean user = UserBean.getInstance(context);
			// A reply is sent only when a user with a non-empty name is held.
			if (user != null && !user.getName().equals("")) {
				Intent in = new Intent();
				in.setAction("com.pelvodex.paycenter.returnuser");
				// setPackage limits delivery of the reply to the requesting package.
				in.setPackage(pkg);
				in.putExtra("pkgname", pkg);
				in.putExtra("username", user.getName());
				in.putExtra("useruid", user.getUid());
				in.putExtra("logintime", user.getLoginTime());
				in.putExtra("logintype", user.getLoginType());
				in.putExtra("avator", user.getAvator());
				in.putExtra("sessionid", user.getSessionId());
				in.putExtra("phone", user.getPhone());
				in.putExtra("usertype", user.getUserType());
				context.sendBroadcast(in);
			}
		}
	}
}
