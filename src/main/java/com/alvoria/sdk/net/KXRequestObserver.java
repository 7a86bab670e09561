package com.alvoria.sdk.net;

/**
 * Hears what happens to the tasks of the data categories it is registered for.
 */
public interface KXRequestObserver {
	void requestSuccessForTask(KXDataTask task);

	void requestFailedForTask(KXDataTask task, Throwable error);

	void requestDataModifyForTask(KXDataTask task);

	void taskAddedToRequestManager(KXDataTask task);
}
