package com.caltavik.framework.util;

import com.caltavik.framework.Config;

import java.io.File;

/**
 * Whether debug output (such as MessageUtil.showDebugToast) is on: it is, while the flag file of
 * the path config exists when initLogAble runs.
 */
public class LoggerHelper {

	private static boolean sLogAble;

	public static void initLogAble() {
		sLogAble = false;
		Config.IPathConfig config = Config.getPathConfig();
		if (config == null) {
			return;
		}
		try {
			String path = config.getLogAbleFilePath();
			sLogAble = path != null && new File(path).exists();
		} catch (Exception e) {
			sLogAble = false;
		}
	}

	public static boolean getLogAble() {
		return sLogAble;
	}
}
