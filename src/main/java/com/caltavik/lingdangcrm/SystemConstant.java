package com.caltavik.lingdangcrm;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Where the app keeps its files: in the app's own external files folder (no storage permission
 * needed), else in its internal files folder. Valid once MyBaseApplication.onCreate has run.
 */
public class SystemConstant {

	private static final String IMAGE_DIR = "images";
	private static final String CRASH_DIR = "crash";
	private static final String LOG_ABLE_FLAG_FILE = "logable.flag";

	private static File getDir(String name) throws FileNotFoundException {
		MyBaseApplication app = MyBaseApplication.mApp;
		if (app == null) {
			throw new FileNotFoundException("application not started");
		}
		File root = app.getExternalFilesDir(null);
		if (root == null) {
			root = app.getFilesDir();
		}
		File dir = new File(root, name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}
		return dir;
	}

	/** File for a downloaded image named fileName. */
	public static String getImgPath(String fileName) throws FileNotFoundException {
		return new File(getDir(IMAGE_DIR), fileName).getAbsolutePath();
	}

	/** Folder for crash logs. */
	public static String getCrashPath() throws FileNotFoundException {
		return getDir(CRASH_DIR).getAbsolutePath();
	}

	/** Debug output is on while this file exists. */
	public static String getLogAbleFlagFilePath() throws FileNotFoundException {
		return new File(getDir(""), LOG_ABLE_FLAG_FILE).getAbsolutePath();
	}
}
