package com.caltavik.framework.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app: replies of the server (HttpTaskBuilder) and objects kept as JSON (Store).
 */
public class GsonUtil {

	private static Gson mGson;

	/**
	 * Created on first call; a Gson keeps no state between calls, so one instance serves every thread.
	 */
	public static synchronized Gson getGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}
}
