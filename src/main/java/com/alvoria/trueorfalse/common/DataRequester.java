/*
 * Gives every KXRequestObserver callback an empty body, so a subclass overrides only the callbacks
 * it needs.
 */
package com.alvoria.trueorfalse.common;

import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestObserver;

public class DataRequester implements KXRequestObserver {

	public void requestSuccessForTask(KXDataTask task) {}

	public void requestFailedForTask(KXDataTask task, Throwable error) {}
	
	public void requestDataModifyForTask(KXDataTask task) {} 

	public void taskAddedToRequestManager(KXDataTask task) {} 

}
