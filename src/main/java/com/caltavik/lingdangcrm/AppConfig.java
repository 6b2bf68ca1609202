/*
 * Tracks whether the app runs for the first time under its current version code, keeping flags in
 * the private "app_config" preferences.
 */
package com.caltavik.lingdangcrm;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltavik.framework.util.MobileConfig;

public class AppConfig {

	/**
	 * True only on the first call per version code, because false is written at once; version code
	 * 12 uses key "FirstStart_12", so a new version starts true again.
	 */
	public static boolean IsFirstStart(Context context) {
		String key = "FirstStart_" + new MobileConfig(context).getPkgVerCode();
		boolean isfirst = (getSharedPreference(context).getBoolean(key, true));
		SharedPreferences.Editor sp = getSharedPreference(context).edit();
		sp.putBoolean(key, false);
		sp.commit();
		return isfirst;
	}

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences getSharedPreference(Context context) {
		if (sharedPreferences == null) {
			synchronized(AppConfig.class) {
				if (sharedPreferences == null)
					sharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
			}
		}
		return sharedPreferences;
	}
}
