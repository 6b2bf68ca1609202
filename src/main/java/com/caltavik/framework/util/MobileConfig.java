package com.caltavik.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class MobileConfig {

	private final Context mContext;

	public MobileConfig(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The app's versionCode, 0 when it cannot be read. */
	public int getPkgVerCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
