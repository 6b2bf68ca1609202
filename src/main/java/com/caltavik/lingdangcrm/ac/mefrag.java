/*
 * Connects the shared tab behavior to the "me" tab through mainActivity's mewebview and merefresh
 * fields, and publishes each new instance as ApplicationUtil.meobj.
 */
package com.caltavik.lingdangcrm.ac;

import android.os.Bundle;

import com.caltavik.lingdangcrm.util.ApplicationUtil;

import org.apache.cordova.CordovaWebView;

/**
 * 底部“我”标签页（tabname "me"）
 */
public class mefrag extends mainTabFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance replaces the previous one, so meobj holds the most recently created me
		// tab.
		ApplicationUtil.meobj = this;
	}

	@Override
	protected String getTabName() {
		return "me";
	}

	@Override
	protected void setWebView(mainActivity main, CordovaWebView webview) {
		main.mewebview = webview;
	}

	@Override
	protected String getRefresh(mainActivity main) {
		return main.merefresh;
	}

	@Override
	protected void setRefresh(mainActivity main, String refresh) {
		main.merefresh = refresh;
	}
}
