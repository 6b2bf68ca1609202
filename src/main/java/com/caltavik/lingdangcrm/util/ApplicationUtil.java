/*
 * Static helpers that reach app-wide objects and package data from any Context. The executor and
 * image fetcher getters cast the application context to MyBaseApplication and delegate to it, so
 * the app's Application class must be that type or the cast throws. Version code and name are read
 * from PackageManager once and kept in static fields for later calls. Three public static fields
 * hold screen references that any code can read or set.
 */
package com.caltavik.lingdangcrm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.caltavik.framework.image.ImageFetcher;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.ac.mainHtml;
import com.caltavik.lingdangcrm.ac.mefrag;

import java.util.concurrent.ExecutorService;

/**
 * ApplicationUtil
 */
public class ApplicationUtil {
    /**
     * Prevent class from being instantiated.
     */
    private ApplicationUtil() {
    }

    public static mainActivity mainactivity;
    public static mainHtml mainobj;

    public static mefrag meobj;

    public static MyBaseApplication getBaseApplication(Context ctx) {
        return (MyBaseApplication) ctx.getApplicationContext();
    }

    public static ExecutorService getExecutor(Context ctx) {
        return getBaseApplication(ctx).getExecutor();
    }

    public static ImageFetcher getImageFetcher(Context ctx) {
        return getBaseApplication(ctx).getImageFetcher();
    }

    /**
     * Queries launcher favorites whose title equals the app name and returns true if at least one
     * row matches. A null cursor yields false, and the cursor is closed in finally even when the
     * query throws.
     */
    private static boolean checkHasShortcut(Context appContext) {
        boolean result = false;
        String url = "content://com.android.launcher2.settings/favorites?notify=true";
        ContentResolver resolver = appContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse(url), null, "title=?",
                    new String[]{appContext.getString(R.string.app_name)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static int mVersionCode;
    private static String mVersionName;

    public static int getVersionCode(Context appContext) {
        // A cached value of zero counts as not cached, so an app whose version code really is 0
        // queries PackageManager on every call.
        if (mVersionCode != 0) {
            return mVersionCode;
        }
        PackageManager pm = appContext.getApplicationContext()
                .getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext
                    .getApplicationContext().getApplicationInfo().packageName, 0);
            mVersionCode = pi.versionCode;
            return mVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // 版本名
    public static String getVersionName(Context appContext) {
        if (mVersionName != null) {
            return mVersionName;
        }
        PackageManager pm = appContext.getApplicationContext()
                .getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext
                    .getApplicationContext().getApplicationInfo().packageName, 0);
            mVersionName = pi.versionName;
            return mVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

}
