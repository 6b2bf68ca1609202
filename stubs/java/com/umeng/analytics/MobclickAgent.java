/*
 * Stand-in for the Umeng analytics SDK, written for this build from its callers
 * (MyBaseFragmentActivity, WelcomeActivity, UmengOnlieService, TestActivity). Page reports are not collected
 * (onResume/onPause do nothing). The "online parameters" come from a setting on this machine: the
 * Java system property "umeng.online.<KEY>", "" when it is not set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The parameters are read fresh on every getConfigParams call: nothing to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng.online." + key, "");
	}
}
