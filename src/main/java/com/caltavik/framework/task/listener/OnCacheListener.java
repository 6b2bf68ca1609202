package com.caltavik.framework.task.listener;

/**
 * Hooks of a request whose reply is cached: onPreExecute runs on the main thread before the
 * request, onAfterBackground on the worker after the reply is parsed. The cache key and the type
 * the reply is stored as: nothing in the app sets them.
 */
public class OnCacheListener<T> {

	private String mCaCheKey;
	private Class<?> mCaCheType;

	public void onPreExecute() {
	}

	public void onAfterBackground(T value) {
	}

	public String getCaCheKey() {
		return mCaCheKey;
	}

	public Class<?> getCaCheType() {
		return mCaCheType;
	}
}
