/*
 * Shows the help-desk page for the current user in a WebView with JavaScript enabled, covered by a
 * LoadingLayout that shows loading, failure and success states. The page URL is built once from
 * the common server URL, the module, the user id and view parameters. The layout's refresh
 * listener reuses that URL for retries. A WebViewClient records whether the current load failed,
 * so the WebView is only revealed after an error-free load. WebAppInterface holds methods meant to
 * be called from page script; ShowBottomMenu forwards to the hosting mainActivity.
 */
package com.caltavik.lingdangcrm.ac.helpdesk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class HelpDeskFragment extends MyBaseFragment {

	private WebView mWebView;

	private LoadingLayout mLoadingLayout;

	public static HelpDeskFragment newInstance() {
		return new HelpDeskFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_helpdesk, container, false);
		mWebView = (WebView) rootView.findViewById(R.id.webView);
		mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);

		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setVerticalScrollBarEnabled(false); 
		mWebView.setHorizontalScrollBarEnabled(false);
		
		// 以下参数用于向页面传递值
		final String webUrl = UrlConstant.getInstance().getCommUrl(getActivity()) + "module=HelpDesk&action=index&userid=" + mUserid + "&viewid=SmOwner_Search_Me&responseType=htmlfive";
		mWebView.loadUrl(webUrl);
		// INVISIBLE keeps the WebView's layout space while hiding it until the first error-free
		// onPageFinished.
		mWebView.setVisibility(View.INVISIBLE);
		mLoadingLayout.setOnRefreshLoadingListener(new LoadingLayout.OnRefreshLoadingListener() {

			@Override
			public void onRefreshLoadingListener() {
				// Retry after a failure: onPageStarted then clears the failure flag and shows the
				// loading state again.
				mWebView.loadUrl(webUrl);
			}
			
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// onPageFinished follows onReceivedError too: a failed load keeps its retry view
			private boolean mFailed;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new load starts unflagged, so a retry after an error can still end in
				// success.
				mFailed = false;
				mLoadingLayout.onLoadingStart();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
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
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    public WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Show a toast from the web page */
	    @JavascriptInterface
	    public void HideBottomMenu() {
	        Toast.makeText(mContext, "wee", Toast.LENGTH_LONG).show();
	    }
	    
	    /** Show a toast from the web page and show the bottom menu */
	    @JavascriptInterface
	    public void ShowBottomMenu() {
	    	Toast.makeText(mContext, "show", Toast.LENGTH_LONG).show();
	    	// Precondition: mContext must be a mainActivity, or this cast throws
	    	// ClassCastException.
	    	mainActivity main = (mainActivity)mContext;
	    	main.ShowBottomMenu();
	    }
	}
}
