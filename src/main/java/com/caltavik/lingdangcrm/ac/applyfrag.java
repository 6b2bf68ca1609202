/*
 * Ties the shared tab base to the "apply" tab by pointing its web view and refresh value at
 * mainActivity's apply fields.
 */
package com.caltavik.lingdangcrm.ac;

import org.apache.cordova.CordovaWebView;

/**
 * 底部“应用”标签页（tabname "apply"）
 */
public class applyfrag extends mainTabFragment {

	@Override
	protected String getTabName() {
		return "apply";
	}

	@Override
	protected void setWebView(mainActivity main, CordovaWebView webview) {
		main.applywebview = webview;
	}

	@Override
	protected String getRefresh(mainActivity main) {
		return main.applyrefresh;
	}

	@Override
	protected void setRefresh(mainActivity main, String refresh) {
		main.applyrefresh = refresh;
	}
}
