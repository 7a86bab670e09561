package com.alvoria.sdk.net;

import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.loopj.android.http.AsyncHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * The data of one category: builds the request of each task, reads the answer into a cached
 * object per dataId, and, when isAutoCache, keeps that object in the preferences so it survives a
 * restart.
 */
public abstract class KXBaseData {
	private final HashMap<Long, KXJson> mCache = new HashMap<Long, KXJson>();

	/**
	 * A GET request with empty parameter maps; subclasses set the url and their params.
	 */
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = new KXDataRequest();
		request.task = task;
		request.httpMethod = HttpMethod.Get;
		return request;
	}

	public boolean needRequestDataForTask(KXDataTask task) {
		return true;
	}

	/**
	 * Reads the body the request received. An answer without "result", or whose "result" holds a
	 * nonzero "ret", fails; otherwise processJson decides, and the task's object is saved when
	 * isAutoCache.
	 */
	public boolean processHttpRequest(AsyncHttpRequest req) {
		KXDataTask task = ((KXDataRequest) req.userInfo.get("dataRequest")).task;
		KXJson result = KXJson.createJson(JSONValue.parse(req.responseBody)).getJsonForKey("result");
		if (result.json == null || result.getIntForKey("ret") != 0) {
			return false;
		}
		boolean success = processJson(result, task);
		if (success && isAutoCache()) {
			saveCacheForDataId(task.dataId);
		}
		return success;
	}

	public boolean processJson(KXJson json, KXDataTask task) {
		return true;
	}

	public boolean isAutoCache() {
		return false;
	}

	public Class<?> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}

	/**
	 * The cached object of dataId. It is read from the saved cache on first use, or created empty
	 * from getDataObjectClassForDataId, so json is never null.
	 */
	public KXJson getKXJsonObjectForDataId(long dataId) {
		KXJson obj = mCache.get(dataId);
		if (obj == null) {
			obj = KXJson.createJson(null);
			Class<?> cls = getDataObjectClassForDataId(dataId);
			if (isAutoCache()) {
				Object saved = JSONValue.parse(PreferenceUtils.getPreferences().getString(cacheKey(dataId), ""));
				if (cls.isInstance(saved)) {
					obj.json = saved;
				}
			}
			if (obj.json == null) {
				try {
					obj.json = cls.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot create " + cls.getName(), e);
				}
			}
			mCache.put(dataId, obj);
		}
		return obj;
	}

	/**
	 * Empties the cached object; saveCacheForDataId then keeps it empty.
	 */
	public void clearCacheForDataId(long dataId) {
		Object json = getKXJsonObjectForDataId(dataId).json;
		if (json instanceof Map) {
			((Map) json).clear();
		} else if (json instanceof List) {
			((List) json).clear();
		}
	}

	public void saveCacheForDataId(long dataId) {
		PreferenceUtils.getEditor().putString(cacheKey(dataId),
				JSONValue.toJSONString(getKXJsonObjectForDataId(dataId).json)).commit();
	}

	private String cacheKey(long dataId) {
		return "kxcache_" + getDataCategory() + "_" + dataId;
	}

	/**
	 * The class's simple name, interned: KXDataRequest.equals compares categories with ==.
	 */
	public String getDataCategory() {
		return getClass().getSimpleName().intern();
	}

	public abstract String getUserId();
}
