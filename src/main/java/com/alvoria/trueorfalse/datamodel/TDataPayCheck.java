/*
 * Maps the pay-check, pay-log and channel-log data ids to their in-app purchase endpoints. The
 * pay-check response list is stored in the auto-cached list for its data id.
 */
package com.alvoria.trueorfalse.datamodel;

import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.trueorfalse.common.DataIdType;

import java.util.ArrayList;

public class TDataPayCheck extends TBaseData
{
	@Override
	public boolean isAutoCache() {
		return true;
	}

	@Override
	public Class<ArrayList> getDataObjectClassForDataId(long dataId) {
		return ArrayList.class;
	}

	@Override
	public boolean processJson(KXJson json, KXDataTask task)
	{
		super.processJson(json, task);
		
		if(task.dataId == DataIdType.PayCheck.getValue()) {
			ArrayList list = (ArrayList)getKXJsonObjectForDataId(task.dataId).json;
			// Unlike the friends list, the cache is cleared before the response is copied, so an
			// empty response empties the cached list.
			list.clear();
			ArrayList jsonArray = (ArrayList)json.json;
			list.addAll(jsonArray);
		}
		
		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);
		
		// Pay check is read with GET, while both log calls use POST. Any other id keeps the base
		// request's method and url.
		if(task.dataId == DataIdType.PayCheck.getValue()) {
			request.httpMethod = HttpMethod.Get;
			request.url = "/iap/paycheck/";
		} else if(task.dataId == DataIdType.PayLog.getValue()) {
			request.httpMethod = HttpMethod.Post;
			request.url = "/iap/paylog/";
		} else if(task.dataId == DataIdType.PayChannelLog.getValue()) {
			request.httpMethod = HttpMethod.Post;
			request.url = "/iap/channellog/";
		}		

		request.requestParams.putAll(task.args);
		return request;
	}
	
}
