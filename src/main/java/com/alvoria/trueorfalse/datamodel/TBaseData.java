/*
 * Adds the current user's id as a "uid" request parameter to each request its data subclasses
 * build.
 */
package com.alvoria.trueorfalse.datamodel;

import android.text.TextUtils;

import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.trueorfalse.common.TGlobalVars;

abstract public class TBaseData extends KXBaseData {

	
	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {		
		KXDataRequest request = super.getDataRequestForTask(task);

		String uid = getUserId();
		// An empty id or an id of "0" counts as no user, so no uid is sent.
		if(!TextUtils.isEmpty(uid) && !uid.equals("0")) {
			request.requestParams.put("uid", uid);
		}
		
		return request;
	}

	@Override
	public String getUserId() {
		return TGlobalVars.getInstance().uid();
	}
}
