/*
 * Stand-in for com.google.myjson.Gson, which is Gson under another package name. The library's
 * Gson class is final, so this one cannot extend it: it keeps a com.google.gson.Gson and hands each
 * call on to it. Only the members the app calls are here (PicFragment, CrtWorkReportFragment,
 * BackWorkReportFragment: new Gson().fromJson(String, Class)).
 */
package com.google.myjson;

public class Gson {

	private final com.google.gson.Gson mGson = new com.google.gson.Gson();

	/** Parses the JSON text into an object of the class; null for null or empty text. */
	public <T> T fromJson(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}
}
