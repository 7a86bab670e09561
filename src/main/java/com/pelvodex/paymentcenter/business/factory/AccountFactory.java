/*
 * Hands back AccountService.getInstance for the context, typed as the IAccountDao interface so
 * that callers depend only on the interface.
 */
package com.pelvodex.paymentcenter.business.factory;

import android.content.Context;

import com.pelvodex.paymentcenter.business.dao.IAccountDao;
import com.pelvodex.paymentcenter.business.impl.AccountService;

public class AccountFactory {
	public static IAccountDao createFactory(Context context) {
		return AccountService.getInstance(context);
	}
}
