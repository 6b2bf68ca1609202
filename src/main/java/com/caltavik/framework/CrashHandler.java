package com.caltavik.framework;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes the stack trace to a file in the crash folder
 * when Config's path config asks for it, then hands the exception on to the handler that was the
 * default before. It never ends the process itself.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own previous one.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrash(thread, ex);
		} catch (Throwable e) {
			Log.e(TAG, "crash log not written", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrash(Thread thread, Throwable ex) throws Exception {
		Config.IPathConfig config = Config.getPathConfig();
		if (config == null || !config.isSaveCrash()) {
			return;
		}
		File dir = new File(config.getCrashPath());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
		PrintWriter pw = new PrintWriter(new FileOutputStream(new File(dir, "crash-" + time + ".log")));
		try {
			pw.println("time: " + time);
			pw.println("thread: " + thread.getName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
			if (mContext != null) {
				pw.println("package: " + mContext.getPackageName());
			}
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}
}
