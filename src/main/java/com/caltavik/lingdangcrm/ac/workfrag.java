/*
 * Binds the "work" tab to mainActivity: mainTabFragment gets the tab name here and reads and
 * writes the activity's workwebview and workrefresh fields through these hooks.
 */
package com.caltavik.lingdangcrm.ac;

import org.apache.cordova.CordovaWebView;

/**
 * 底部“工作”标签页（tabname "work"）
 */
public class workfrag extends mainTabFragment {

	@Override
	protected String getTabName() {
		return "work";
	}

	@Override
	protected void setWebView(mainActivity main, CordovaWebView webview) {
		main.workwebview = webview;
	}

	@Override
	protected String getRefresh(mainActivity main) {
		return main.workrefresh;
	}

	@Override
	protected void setRefresh(mainActivity main, String refresh) {
		main.workrefresh = refresh;
	}
}
