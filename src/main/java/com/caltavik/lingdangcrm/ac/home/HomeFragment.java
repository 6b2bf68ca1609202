/*
 * Shows the home page for the current user in a WebView, behind a LoadingLayout that shows
 * loading, failure and success states. The URL is built once and reused by the layout's refresh
 * listener for retries. A WebViewClient flag keeps the page hidden after a failed load, so that
 * only an error-free load makes the WebView visible.
 */
package com.caltavik.lingdangcrm.ac.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class HomeFragment extends MyBaseFragment {

	private WebView mWebView;

	private LoadingLayout mLoadingLayout;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		mWebView = (WebView) rootView.findViewById(R.id.home_webView);
		mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);

		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setVerticalScrollBarEnabled(false); 
		mWebView.setHorizontalScrollBarEnabled(false);
		
		// 以下参数用于向页面传递值
		final String webUrl = UrlConstant.getInstance().getCommUrl(getActivity()) + "module=Home&action=index&userid=" + mUserid + "&viewid=SmOwner_Search_Me&responseType=htmlfive";
		mWebView.loadUrl(webUrl);
		// Stays hidden, keeping its layout space, until a load finishes without an error.
		mWebView.setVisibility(View.INVISIBLE);
		mLoadingLayout.setOnRefreshLoadingListener(new LoadingLayout.OnRefreshLoadingListener() {

			@Override
			public void onRefreshLoadingListener() {
				// A retry reloads the same captured URL, and onPageStarted puts the layout back
				// into its loading state.
				mWebView.loadUrl(webUrl);
			}
			
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// onPageFinished follows onReceivedError too: a failed load keeps its retry view
			private boolean mFailed;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cleared for each new load, so a retry after an error can succeed.
				mFailed = false;
				mLoadingLayout.onLoadingStart();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Set before onPageFinished runs for the same load, which then skips the success
				// path.
				mFailed = true;
				mLoadingLayout.onLoadingFail();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!mFailed) {
					mLoadingLayout.onLoadingSuccess();
					mWebView.setVisibility(View.VISIBLE);
				}
			}
			
		});
		return rootView;
	}
}
