/*
 * Builds GET requests for the friend set-token, friend list and set-game-state calls, and always
 * sends the current uid. The friend-list response is kept in the auto-cached list for that data
 * id.
 */
package com.alvoria.trueorfalse.datamodel;

import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.trueorfalse.common.DataIdType;
import com.alvoria.trueorfalse.common.TGlobalVars;

import java.util.ArrayList;

public class TDataFriends extends TBaseData {
	
	@Override
	public boolean isAutoCache() {
		return true;
	}

	@Override
	public Class<ArrayList> getDataObjectClassForDataId(long dataId) {
		return ArrayList.class;
	}

	@Override
	public boolean processJson(KXJson json, KXDataTask task) {
		super.processJson(json, task);
		
		if(task.dataId != DataIdType.SetToken.getValue() && task.dataId == DataIdType.Friends.getValue()) {
			ArrayList list = (ArrayList)getKXJsonObjectForDataId(task.dataId).json;
			ArrayList jsonArray = (ArrayList)json.json;
			// A null or empty response leaves the friends cached earlier in place instead of
			// clearing them.
			if(jsonArray != null && jsonArray.size() > 0) {
				list.clear();
				list.addAll(jsonArray);
			}
		}
		
		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		request.httpMethod = HttpMethod.Get;
		
		if(task.dataId == DataIdType.SetToken.getValue()) {
			request.url = "/friend/settoken/";
			
		} else if(task.dataId == DataIdType.Friends.getValue()) {
			request.url = "/friend/friends/";
			
		} else if(task.dataId == DataIdType.SetGameState.getValue()) {
			request.url = "/user/setgame/";
		}

		// Unlike the base class, this puts uid into task.args, so it is sent even when it is empty
		// or "0". It also stays in the task's arguments afterwards.
		task.args.put("uid", TGlobalVars.getInstance().uid());
		request.requestParams.putAll(task.args);
		
		return request;
	}
}
