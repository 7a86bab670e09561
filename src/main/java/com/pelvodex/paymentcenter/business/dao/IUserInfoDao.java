/*
 * Declares how user records are loaded through a callback, saved with a storage flag, and checked
 * for an existing user.
 */
package com.pelvodex.paymentcenter.business.dao;

import com.pelvodex.paymentcenter.paychannel.UserBean;
import com.pelvodex.paymentcenter.dao.dao.IFindDataCallback;

public interface IUserInfoDao {
	
	public void getUser(IFindDataCallback callback);
	
	/**
	 * The flag selects the target storage; see the implementation for the accepted values.
	 */
	public boolean saveUser(UserBean ub, int flag);
	public boolean isUseUserCenter();

}
