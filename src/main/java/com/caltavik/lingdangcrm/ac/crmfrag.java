/*
 * Connects the shared tab behavior to the "crm" tab. Its webview and its refresh flag are kept in
 * mainActivity's crmwebview and crmrefresh fields.
 */
package com.caltavik.lingdangcrm.ac;

import org.apache.cordova.CordovaWebView;

/**
 * 底部“客户（CRM）”标签页（tabname "crm"）
 */
public class crmfrag extends mainTabFragment {

	@Override
	protected String getTabName() {
		return "crm";
	}

	@Override
	protected void setWebView(mainActivity main, CordovaWebView webview) {
		main.crmwebview = webview;
	}

	@Override
	protected String getRefresh(mainActivity main) {
		return main.crmrefresh;
	}

	@Override
	protected void setRefresh(mainActivity main, String refresh) {
		main.crmrefresh = refresh;
	}
}
