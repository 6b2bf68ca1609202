/*
 * Connects the shared tab behavior to the "news" tab. Its webview and its refresh flag are kept in
 * mainActivity's newswebview and newsrefresh fields.
 */
package com.caltavik.lingdangcrm.ac;

import org.apache.cordova.CordovaWebView;

/**
 * 底部“消息”标签页（tabname "news"）
 */
public class qinxinfrag extends mainTabFragment {

	@Override
	protected String getTabName() {
		return "news";
	}

	@Override
	protected void setWebView(mainActivity main, CordovaWebView webview) {
		main.newswebview = webview;
	}

	@Override
	protected String getRefresh(mainActivity main) {
		return main.newsrefresh;
	}

	@Override
	protected void setRefresh(mainActivity main, String refresh) {
		main.newsrefresh = refresh;
	}
}
