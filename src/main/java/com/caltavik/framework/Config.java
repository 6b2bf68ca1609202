package com.caltavik.framework;

import java.io.FileNotFoundException;

/**
 * Where the framework keeps its files: downloaded images, crash logs and the logging flag file.
 * The app sets one IPathConfig at start; it is null until then.
 */
public class Config {

	public interface IPathConfig {
		/** Whether downloaded images are kept at getSaveImagePath. */
		boolean isSaveImage();

		/** Whether CrashHandler writes crash logs to getCrashPath. */
		boolean isSaveCrash();

		/** File for the image of this url. */
		String getSaveImagePath(String url) throws FileNotFoundException;

		/** Folder for crash logs. */
		String getCrashPath() throws FileNotFoundException;

		/** Logging is on while this file exists. */
		String getLogAbleFilePath() throws FileNotFoundException;
	}

	private static IPathConfig sPathConfig;

	public static void setPathConfig(IPathConfig pathConfig) {
		sPathConfig = pathConfig;
	}

	public static IPathConfig getPathConfig() {
		return sPathConfig;
	}
}
