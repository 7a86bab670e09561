/*
 * Singleton that turns data tasks into async HTTP calls and routes the results back to observers
 * registered per data category. addTask asks the category's data object from KXDataManager for the
 * request and whether a fetch is needed, merges duplicates into pending calls, and queues the rest
 * with shared app and device arguments. Each pending call sits in the client's httpRequests list
 * with its KXDataRequest under the "dataRequest" userInfo key, which every lookup, cancel and
 * response handler reads. Responses reach onSuccess or onFailure, which notify observers and
 * global JSON hooks and then drop the call from the pending list. initialize must run before
 * addTask or getNetworkReachableType, since it supplies the context and URL prefix.
 */
package com.alvoria.sdk.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvoria.sdk.base.KXError;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.LogUtil;
import com.alvoria.trueorfalse.common.TGlobalVars;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.simple.JSONValue;

public final class KXRequestManager {
	/**
	 * Values reported by getNetworkReachableType.
	 */
	public static enum NetworkStatus { NotReachable, ReachableViaWiFi, ReachableViaMobile };
	private Context _context;
	private String _apiUrlPrefix;
	private static KXRequestManager _manager;
	/**
	 * Observer lists keyed by data category; registerRequestObserver keeps each list free of equal
	 * duplicates.
	 */
	private final HashMap<String,List<KXRequestObserver>> _dataObservers = new HashMap<String,List<KXRequestObserver>>();
	/**
	 * Run in registration order after each successful response, each getting the response's
	 * "result" object and the task.
	 */
	private final ArrayList<KXGlobalJsonHook> _globalJsonHooks = new ArrayList<KXGlobalJsonHook>();
	/**
	 * Its httpRequests list doubles as the registry of pending calls that this class scans and
	 * prunes.
	 */
	private final AsyncHttpClient _client = new AsyncHttpClient();
	
	private KXRequestManager(){
		
	}
	
	/**
	 * Lazily builds the one shared instance; synchronized so two threads cannot each create a
	 * manager.
	 */
	public static synchronized KXRequestManager getInstance(){
		if (_manager == null) {
			_manager = new KXRequestManager();
		}
		return _manager;
	}
	/**
	 * The prefix is prepended to relative request URLs; the context serves system services,
	 * package lookups and the HTTP client.
	 */
	public void initialize(String apiUrlPrefix, Context context){
		_apiUrlPrefix = apiUrlPrefix;
		_context = context;
	}
	
	/**
	 * Returns the pending call whose request holds this same task object, checked by identity, or
	 * null when none is pending.
	 */
	public AsyncHttpRequest getRequestForTask(KXDataTask task){
		for (AsyncHttpRequest req : _client.httpRequests) {
			KXDataRequest dataRequest = (KXDataRequest)req.userInfo.get("dataRequest");
			if(dataRequest.task == task 
					&& dataRequest.task.dataCategory.equals(task.dataCategory)
					&& dataRequest.task.dataRequestType == task.dataRequestType){
				return req;
			}
		}
		return null;
	}
	/**
	 * Returns the first pending task whose "uploaditemid" arg equals itemId, or null; every
	 * pending task needs that arg for the scan to get through.
	 */
	public KXDataTask getTaskForItemId(String itemId){
		for (AsyncHttpRequest req : _client.httpRequests) {
			KXDataRequest dataRequest = (KXDataRequest)req.userInfo.get("dataRequest");
			if(dataRequest.task.args.get("uploaditemid").equals(itemId)){
				return dataRequest.task;
			}
		}
		return null;		
	}
	public String getApiUrlPrefix(){
		return _apiUrlPrefix;
	}
	/**
	 * No active network, or one not connected, gives NotReachable; a mobile type gives
	 * ReachableViaMobile; any other connected type is reported as ReachableViaWiFi.
	 */
	@SuppressWarnings("deprecation")
	public NetworkStatus getNetworkReachableType(){
		NetworkStatus t = NetworkStatus.NotReachable;
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isConnected()){
			if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				t = NetworkStatus.ReachableViaMobile;
			}else {
				t = NetworkStatus.ReachableViaWiFi;
			}
		}
		
		return t;
	}
	/**
	 * When the data object says no fetch is needed, observers are told of success at once from its
	 * current state. The return value is false on every path.
	 */
	public boolean addTask(KXDataTask task){
		KXBaseData data = KXDataManager.getInstance().getDataForCategory(task.dataCategory);
		KXDataRequest request = data.getDataRequestForTask(task);
		// The data object may hand back a request without a task; attaching the caller's lets
		// dedup and callbacks reach it.
		if(request.task == null) request.task = task;
		boolean needAdd = data.needRequestDataForTask(task);
		if(needAdd){
			
			// Only URLs without an http or https scheme get the API prefix.
			if(!(request.url.startsWith("http://") || request.url.startsWith("https://"))){
				request.url = _apiUrlPrefix + request.url;
			}
			needAdd = true;
			for(AsyncHttpRequest req : _client.httpRequests){
				KXDataRequest pendingRequest = (KXDataRequest) req.userInfo.get("dataRequest");
				// An equal pending request absorbs this task's senders, so one call answers every
				// caller and nothing new is queued.
				if(request.equals(pendingRequest)){
					pendingRequest.task.senders.addAll(request.task.senders);
					needAdd = false;
					break;
				}else if(request.task.dataRequestType == 0
						&& pendingRequest.task.dataCategory.equals(request.task.dataCategory)
						&& pendingRequest.task.dataId == request.task.dataId){
					// a refresh request supersedes pending requests for the same data of its category
					Future f = req.futureRef.get();
					// A pending call whose future is not yet set is left in place.
					if (f != null) {
						f.cancel(true);
						_client.httpRequests.remove(req);
					}
				}
			}
			// URLs starting with "localhost" are never sent, and such tasks produce no added
			// notice either.
			if(needAdd && !request.url.startsWith("localhost"))
				addRequestToQueue(request);
		}else{
			notifyRequestSuccessForTask(task);
		}
		return false;
	}
	/**
	 * Gathers the shared args, builds and starts the call, then tells the category's observers
	 * that the task was queued.
	 */
	void addRequestToQueue(KXDataRequest request) {
        HashMap<String, String> publicArgs = new HashMap<String, String>();
        appendPublicArgs(publicArgs);
    	createRequest(request, publicArgs);
		KXDataManager.getInstance().getDataForCategory(request.task.dataCategory);
		notifyRequestAdded(request.task);
    }
	/**
	 * Every request carries these shared args, and PayManager's gateway url too. A failed package
	 * lookup is logged and its args are left out. A missing CG_APPID is sent as "0".
	 */
	public void appendPublicArgs(HashMap<String, String> publicArgs) {
    	PackageManager packageManager = _context.getPackageManager();
    	PackageInfo packageInfo = null;
    	try {
			packageInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
			publicArgs.put("c_ver", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		ApplicationInfo appInfo;
		try {
			appInfo = packageManager.getApplicationInfo(
					_context.getPackageName(), PackageManager.GET_META_DATA);
			// An app without meta-data gets an empty Bundle, so the channel lookup yields null and
			// the app id 0 instead of failing.
			if (appInfo.metaData == null)
				appInfo.metaData = new Bundle();
			publicArgs.put("c_channel", appInfo.metaData.getString("UMENG_CHANNEL"));
			publicArgs.put("appid", String.valueOf(appInfo.metaData.getInt("CG_APPID")));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // verify is sent only when non-empty.
        String verify = TGlobalVars.getInstance().verify();
		if(!TextUtils.isEmpty(verify))
			publicArgs.put("verify", verify);
		// Device id, OS release and model go on every call.
		publicArgs.put("udid", Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID));
		publicArgs.put("osver", "android_" + android.os.Build.VERSION.RELEASE);
		publicArgs.put("model", android.os.Build.MODEL);
    	
	}
	/**
	 * Public args seed the params; Get builds a query call and any other method a post. The
	 * request and its start time are stored in userInfo.
	 */
	private AsyncHttpRequest createRequest(final KXDataRequest request, final HashMap<String, String> publicArgs) {
		RequestParams rp = new RequestParams(publicArgs);
		if(request.task.uploadProgressHandler != null){
			rp.progressHandler = request.task.uploadProgressHandler;
		}
		AsyncHttpRequest req = null;
    	if(request.httpMethod == HttpMethod.Get){
    		req = createGetRequest(request,rp);   		
    	}else{
    		req = createPostRequest(request,rp);
    	}
    	// Every scan in this class casts the "dataRequest" entry back to KXDataRequest, so this
    	// entry must be present.
    	req.userInfo = new Hashtable<String, Object>();
    	req.userInfo.put("dataRequest", request);
    	req.userInfo.put("time", String.valueOf(System.currentTimeMillis()));
    	LogUtil.i("request", String.format("%s %s", request.url, request.requestParams));
		return req;
	}

	/**
	 * Adds requestParams to the shared args and issues a GET through the shared client.
	 */
	private AsyncHttpRequest createGetRequest(final KXDataRequest request, RequestParams rp) {
		if(request.requestParams != null)
    		for(Map.Entry<String, String> e : request.requestParams.entrySet()){
    			rp.put(e.getKey(), e.getValue());
    		}
    	return _client.get(_context, request.url, rp, createHandler());
	}
	/**
	 * A fresh handler per call that forwards both outcomes to this manager.
	 */
	private AsyncHttpResponseHandler createHandler(){
		return new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content, AsyncHttpRequest request) {
				KXRequestManager.this.onSuccess(content, request);
			}

			@Override
			public void onFailure(Throwable ex, String content, AsyncHttpRequest request) {
				KXRequestManager.this.onFailure(ex, content, request);
			}

		};
	}
	/**
	 * dataParams take File or InputStream values; imageParams also take a String path, made into a
	 * File, and send streams as image/jpeg named after their key. Other value types are skipped,
	 * and a file that cannot be opened is logged and left out.
	 */
	private AsyncHttpRequest createPostRequest(final KXDataRequest request, RequestParams rp) {
		if(request.requestParams != null)
    		for(Map.Entry<String, String> e : request.requestParams.entrySet()){
    			rp.put(e.getKey(), e.getValue());
    		}
		if(request.dataParams != null)
    		for(Map.Entry<String, Object> e : request.dataParams.entrySet()){
    			if(e.getValue() instanceof File){
    				try {
						rp.put(e.getKey(), (File)e.getValue());
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
    			}else if(e.getValue() instanceof InputStream){
    				rp.put(e.getKey(), (InputStream)e.getValue());
    			}
    		}
		if(request.imageParams != null)
    		for(Map.Entry<String, Object> e : request.imageParams.entrySet()){
    			if(e.getValue() instanceof File){
    				try {
						rp.put(e.getKey(), (File)e.getValue());
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
    			}else if(e.getValue() instanceof String){
    				File file = new File(e.getValue().toString());
    				try {
						rp.put(e.getKey(), file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
    			}else if(e.getValue() instanceof InputStream){
    				rp.put(e.getKey(), (InputStream)e.getValue(),e.getKey(),"image/jpeg");
    			}
    			
    		}	
    	return _client.post(_context, request.url, rp,createHandler());
	}

	/**
	 * Detaches the sender from each pending task; a task left with no senders has its future
	 * cancelled and is dropped from the pending list.
	 */
	public void cancelAllTasksBySender(KXRequestObserver sender){
		for (AsyncHttpRequest req : _client.httpRequests) {
			KXDataRequest dataRequest = (KXDataRequest)req.userInfo.get("dataRequest");
			if(dataRequest.task.senders.contains(sender)){
				dataRequest.task.senders.remove(sender);
				if(dataRequest.task.senders.size() == 0){
					Future f = req.futureRef.get();
					if (f != null) {
						f.cancel(true);
					}
					_client.httpRequests.remove(req);					
				}
			}
		}
	}
	/**
	 * Observers are found by the task's category; a category with none makes this a no-op.
	 */
	public void notifyRequestSuccessForTask(KXDataTask task){
		List<KXRequestObserver> observers = _dataObservers.get(task.dataCategory);
		if(observers == null || observers.size() == 0) return;
		// a copy: observers may unregister while they are told
		for (KXRequestObserver o : new ArrayList<KXRequestObserver>(observers)) {
			o.requestSuccessForTask(task);
		}
	}
	public void notifyRequestFailedForTask(KXDataTask task, Throwable error){
		List<KXRequestObserver> observers = _dataObservers.get(task.dataCategory);
		if(observers == null || observers.size() == 0) return;
		for (KXRequestObserver o : new ArrayList<KXRequestObserver>(observers)) {
			o.requestFailedForTask(task, error);
		}
	}
	/**
	 * These two notices iterate the live list rather than a copy.
	 */
	public void notifyRequestAdded(KXDataTask task){
		List<KXRequestObserver> observers = _dataObservers.get(task.dataCategory);
		if(observers == null || observers.size() == 0) return;
		for (KXRequestObserver o : observers) {
			o.taskAddedToRequestManager(task);
		}
	}
	public void notifyRequestDataModify(KXDataTask task){
		List<KXRequestObserver> observers = _dataObservers.get(task.dataCategory);
		if(observers == null || observers.size() == 0) return;
		for (KXRequestObserver o : observers) {
			o.requestDataModifyForTask(task);
		}
	}
	/**
	 * An equal hook already present is not added again.
	 */
	public void registerGlobalJsonHook(KXGlobalJsonHook h){
		int index = _globalJsonHooks.indexOf(h);
		if(index == -1){
			_globalJsonHooks.add(h);
		}
	}
	public void unregisterGlobalJsonHook(KXGlobalJsonHook h){
		int index = _globalJsonHooks.indexOf(h);
		if(index != -1){
			_globalJsonHooks.remove(h);
		}
	}
	public void clearAllGlobalJsonHooks(){
		_globalJsonHooks.clear();
	}
	/**
	 * Creates the category's list on first use; an observer already present by equals is not added
	 * twice. One observer may sit in several categories.
	 */
	public void registerRequestObserver(KXRequestObserver o, String category){
		List<KXRequestObserver> observers = _dataObservers.get(category);
		if(observers == null){
			observers = new ArrayList<KXRequestObserver>();
			_dataObservers.put(category, observers);
		}
		boolean shouldAdd = true;
		Iterator<KXRequestObserver> iterator = observers.iterator();
		while(iterator.hasNext()){
			KXRequestObserver cell = iterator.next();
			if(cell.equals(o)){
				shouldAdd = false;
				break;
			}
		}
		if(shouldAdd)
			observers.add(o);
	}
	/**
	 * Removes every equal entry from all categories; emptied lists stay in the map.
	 */
	public void unregisterRequestObserver(KXRequestObserver o){
		Iterator<List<KXRequestObserver>> observerLists = _dataObservers.values().iterator();
		while(observerLists.hasNext()){
			List<KXRequestObserver> observers = observerLists.next();
			Iterator<KXRequestObserver> iterator = observers.iterator();
			while(iterator.hasNext()){
				KXRequestObserver cell = iterator.next();
				if(o.equals(cell)){
					iterator.remove();
				}
			}
		}
	}
	/**
	 * Removes only the first equal entry, and only from that category.
	 */
	public void unregisterRequestObserver(KXRequestObserver o, String category){
		List<KXRequestObserver> observers = _dataObservers.get(category);
		if(observers != null){
			observers.remove(o);
		}
	}
	
	/**
	 * Parses the body and takes its "result" member for hooks and errors, while the data object is
	 * handed req itself to decide success. Success notifies observers, then runs hooks. On
	 * failure, an unparsable body gives code 0 with a fixed message, a ret of 0 gives the JSON
	 * text, and any other ret gives its error string. Exceptions are logged, and the call still
	 * leaves the pending list.
	 */
	public void onSuccess(String content, AsyncHttpRequest req){
		try {
			Object object = JSONValue.parse(content);
			KXJson jsonobj = KXJson.createJson(object);
			jsonobj = jsonobj.getJsonForKey("result");
			KXDataRequest request = (KXDataRequest) req.userInfo.get("dataRequest");
			KXBaseData data = KXDataManager.getInstance().getDataForCategory(request.task.dataCategory);
			// With no data object for the category nobody is notified; the call is simply dropped.
			if(data == null){
				_client.httpRequests.remove(req);
				return;
			}
			boolean success = data.processHttpRequest(req);
			if(success){
				notifyRequestSuccessForTask(request.task);
				for (KXGlobalJsonHook item : _globalJsonHooks)
					item.globalJsonHook(jsonobj, request.task);
			}
			else{
				KXError err;
				if(object == null){
					err = new KXError("KaiXinErrorDomain", "\u65e0\u6cd5\u8bbf\u95ee\u57df", 0);
				}else{
					int code = jsonobj.getIntForKey("ret");
					if(code == 0) {
						err = new KXError("KaiXinErrorDomain", "json json:"+jsonobj.toString(), 0);
					} else {
						String errorMsg = jsonobj.getStringForKey("error");
						err = new KXError("KaiXinErrorDomain", errorMsg, code);
					}
				}
				notifyRequestFailedForTask(request.task,err);
			}
		} catch (Exception fe) {
			fe.printStackTrace();
		}
		_client.httpRequests.remove(req);
	}
	/**
	 * Every transport failure is reported as the same code-0 error whatever ex and content hold;
	 * the call then leaves the pending list.
	 */
	public void onFailure(Throwable ex, String content, AsyncHttpRequest req){
		KXDataRequest request;
		try{
			request = (KXDataRequest)req.userInfo.get("dataRequest");
			KXError err = new KXError("KaiXinErrorDomain", "\u65e0\u6cd5\u8bbf\u95ee\u57df", 0);
			notifyRequestFailedForTask(request.task, err);
		} catch(Exception e) {
			e.printStackTrace();
		}
		_client.httpRequests.remove(req);		
	}
}
