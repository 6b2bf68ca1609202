package com.caltavik.framework.task.http.callback;

import android.util.Log;

/**
 * Receives the reply of an HttpTaskBuilder request on the main thread: the JSON body parsed into the back
 * type (the body string itself when no back type is set, null for an empty body), or the failure.
 */
public abstract class JsonCallback<T> {

	private static final String TAG = "JsonCallback";

	private Class<?> mBackType;

	/**
	 * The parsed reply.
	 */
	public abstract void callback(T entity);

	/**
	 * The request failed (connection, HTTP status, or a reply that is not JSON of the back type).
	 */
	public void onHasAnyException(Throwable e) {
		Log.w(TAG, "request failed", e);
	}

	/**
	 * Class the reply is parsed into; set before the request is executed.
	 */
	public void setBackType(Class<?> cls) {
		mBackType = cls;
	}

	public Class<?> getBackType() {
		return mBackType;
	}
}
