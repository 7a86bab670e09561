/*
 * Builds POST requests for the set-token and user-account calls. For the account call, it copies
 * the response's "account" object into the auto-cached map for that data id, which the rest of the
 * app reads.
 */
package com.alvoria.trueorfalse.datamodel;

import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.trueorfalse.common.DataIdType;
import com.alvoria.trueorfalse.common.TGlobalVars;

import java.util.HashMap;

public class TDataAccount extends TBaseData {
	
	@Override
	public boolean isAutoCache() {
		return true;
	}

	@Override
	public Class<HashMap> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}

	@Override
	public boolean processJson(KXJson json, KXDataTask task) {
		super.processJson(json, task);
		
		if(task.dataId == DataIdType.UserAccount.getValue()) {
			HashMap cached = (HashMap)getKXJsonObjectForDataId(task.dataId).json;
			// The cached map is emptied first so that keys missing from the new response do not
			// survive from an earlier one.
			cached.clear();
			HashMap map = (HashMap)json.getJsonForKey("account").json;
			cached.putAll(map);
		}
		
		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		request.httpMethod = HttpMethod.Post;
		
		if(task.dataId == DataIdType.SetToken.getValue()) {
			request.url = "/user/settoken/";
		} else if(task.dataId == DataIdType.UserAccount.getValue()) {
			request.url = "/user/account/";
			// The account call reports the local life and answer counts as "coin" and "ac". Task
			// arguments added later can overwrite them.
			request.requestParams.put("coin", String.valueOf(TGlobalVars.getInstance().userConfig().life()));
			request.requestParams.put("ac", String.valueOf(TGlobalVars.getInstance().userConfig().ansCount()));
		}

		request.requestParams.putAll(task.args);		
		return request;
	}
}
