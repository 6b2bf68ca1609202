/*
 * Gives each main tab one Cordova page. onCreateView builds the webview the first time and
 * registers it with mainActivity through setWebView. onResume marks the tab as current and loads
 * getPageUrl only when this tab's flag reads "yes", and onDestroy releases the webview. The
 * fragment also acts as the plugins' Cordova host: it records which plugin started an activity and
 * hands that plugin the matching result once.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.util.UrlConstant;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * mainActivity 五个标签页的公共部分：每页一个 CordovaWebView（页面桥接名 javatojs），
 * 保存在 mainActivity 对应的字段里。FragmentTabHost 每次切换都会销毁页面的视图，
 * 所以 webview 只建一次、再次显示时重新挂上；显示时设置 tabname，只在刷新标志为 "yes" 时
 * 加载服务器上该标签的页面（responseType=htmlfive）。
 * mainActivity 不是 CordovaInterface，所以由标签页充当 webview 和插件的 CordovaInterface。
 */
public abstract class mainTabFragment extends mainFragment implements CordovaInterface {

	/**
	 * Static, so all tab instances share one cached pool, which Cordova gets from getThreadPool.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	private View rootView;
	protected CordovaWebView webview;
	/**
	 * The plugin waiting for an activity result; startActivityForResult sets it and
	 * onActivityResult clears it.
	 */
	private CordovaPlugin activityResultCallback;

	/** tabname 的值：news、work、crm、me、apply */
	protected abstract String getTabName();

	/** 把 webview 存到 mainActivity 对应的字段 */
	protected abstract void setWebView(mainActivity main, CordovaWebView webview);

	/** mainActivity 中本标签的刷新标志 */
	protected abstract String getRefresh(mainActivity main);

	protected abstract void setRefresh(mainActivity main, String refresh);

	/** 本标签在服务器上的页面 */
	protected String getPageUrl() {
		// For tab crm and user id 7, this appends
		// module=Home&action=index&tab=crm&userid=7&responseType=htmlfive to the common URL.
		return UrlConstant.getInstance().getCommUrl(getActivity()) + "module=Home&action=index&tab=" + getTabName()
				+ "&userid=" + mUserid + "&responseType=htmlfive";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView outlives each view destruction, so the webview and its bridge are set up once.
		// On later calls the kept view is detached from its previous parent, because a view that
		// still has a parent cannot be returned for a new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_tab_fragment, container, false);
			webview = (CordovaWebView) rootView.findViewById(R.id.main_tab_webview);
			webview.setOnTouchListener(this);
			// Config.init must run before webview.init reads the plugin entries, whitelists and
			// preferences.
			Config.init(getActivity());
			webview.init(this, new CordovaWebViewClient(this, webview), new CordovaChromeClient(this, webview),
					Config.getPluginEntries(), Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
			webview.addJavascriptInterface(new WebAppInterface(getActivity()), "javatojs");
			setWebView((mainActivity) getActivity(), webview);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		cur_view = rootView;
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mainActivity main = (mainActivity) getActivity();
		main.tabname = getTabName();
		// The flag is cleared before loading, so later resumes keep the loaded page until the flag
		// is set to "yes" again; a null flag skips loading.
		if ("yes".equals(getRefresh(main))) {
			setRefresh(main, "no");
			webview.loadUrl(getPageUrl());
		}
	}

	@Override
	public void onDestroy() {
		if (webview != null) {
			webview.handleDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The field is cleared before the call, so each recorded plugin gets at most one result.
		CordovaPlugin callback = activityResultCallback;
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		setActivityResultCallback(command);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		activityResultCallback = plugin;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
