/*
 * Stand-in for the GrowingIO analytics SDK, written for this build from its only caller
 * (MyBaseApplication.onCreate). No analytics are collected or sent here: both calls do nothing.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {

	public static void startTracing(Context context, String projectId) {
	}

	public static void setScheme(String urlScheme) {
	}
}
