/*
 * Always returns the network-based user account implementation, built from the given context.
 */
package com.pelvodex.paymentcenter.dao.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.dao.dao.IUserAccountDao;
import com.pelvodex.paymentcenter.dao.storage.NetworkUserAccountDao;

public class UserAccountDaoFactory  {
	public static IUserAccountDao getUserAccountDao(Context context){
		return NetworkUserAccountDao.getInstance(context) ;
	}
}
