/*
 * Returns the single shared user-information implementation, passing the given context to it.
 */
package com.pelvodex.paymentcenter.business.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.business.impl.UserInfoDaoImpl;
import com.pelvodex.paymentcenter.business.dao.IUserInfoDao;

public class UserInfoFactory {
	public static IUserInfoDao createDataControllerFactory(Context context) {
		return UserInfoDaoImpl.getInstance(context);
	}
}
