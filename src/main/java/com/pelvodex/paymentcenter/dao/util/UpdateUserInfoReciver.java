/*
 * Applies profile changes announced by another package to the current user when the uid matches,
 * then saves the user.
 */
package com.pelvodex.paymentcenter.dao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.paymentcenter.paychannel.UserBean;

/**
 * 更新用户信息接收者
 *
 */
public class UpdateUserInfoReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UserBean user = UserBean.getInstance(context);
		String pkgName = intent.getStringExtra("pkgname");
		String uid = intent.getStringExtra("uid");

		// Broadcasts from this app's own package are skipped.
		if (!pkgName.trim().equals(context.getPackageName())) {  // 不是自己发的广播
			if (uid.equals(user.getUid())) { // 广播中的uid与当前用户的uid相同
				// These fields are overwritten even when the extra is absent, while phone below
				// changes only for a non-blank value.
				user.setName(intent.getStringExtra("username"));
				user.setLoginType(intent.getStringExtra("logintype"));
				user.setUserType(intent.getStringExtra("usertype"));
				String phone = intent.getStringExtra("phone");
				if (phone != null) {
					if (!phone.trim().equals("")) {
						user.setPhone(phone);
					}
				}
				user.save(user);
			}
		}
	}
}
