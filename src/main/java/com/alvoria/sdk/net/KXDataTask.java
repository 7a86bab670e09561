package com.alvoria.sdk.net;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One piece of work for a data category: which data (dataId), how (dataRequestType, 0 = refresh)
 * and with what args. senders are the observers waiting on it.
 */
public class KXDataTask {
	public String dataCategory;
	public int dataRequestType;
	public int dataId;
	public HashMap<String, String> args = new HashMap<String, String>();
	public ArrayList<KXRequestObserver> senders = new ArrayList<KXRequestObserver>();
	/**
	 * Hears upload progress of multipart requests: what (0), arg1 bytes sent, arg2 bytes in all.
	 */
	public Handler uploadProgressHandler;

	public static KXDataTask createTask(String category, int requestType, int dataId) {
		KXDataTask task = new KXDataTask();
		task.dataCategory = category;
		task.dataRequestType = requestType;
		task.dataId = dataId;
		return task;
	}
}
