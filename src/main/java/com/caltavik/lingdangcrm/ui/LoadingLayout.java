/*
 * Overlay that inflates loading_layout_base and covers its sibling children while data loads. The
 * content block is brought to the front and shows a spinner while loading, and a message on
 * failure or end. A click on the content calls the refresh listener so the caller can reload. A
 * failure shows a no-network message only when the network is down, and otherwise keeps the
 * current text. onLoadingEnd always sets the fail-retry text. The view is built on the application
 * context.
 */
package com.caltavik.lingdangcrm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.util.MobileUtil;

public class LoadingLayout extends FrameLayout implements ILoading {

	private View mContentView;
	private TextView mTxtView;
	private ProgressBar mProgressBar;
	
	/**
	 * 加载成功/失败监听器
	 * */
	public interface OnRefreshLoadingListener {
		/**
		 * 当loading状态点击的时候用于重新加载数据
		 * */
		void onRefreshLoadingListener();
	}
	
	private OnRefreshLoadingListener mListener;
	
	private View.OnClickListener mOnErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onRefreshLoadingListener();
			}
		}
	};
	
	public LoadingLayout(final Context context) {
		super(context.getApplicationContext());
		setupLoadingLayout();
	}

	public LoadingLayout(final Context context, final AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		setupLoadingLayout();
	}
	
	/*
	 * inflate the loading view
	 */
	private void setupLoadingLayout() {
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = inflater.inflate(R.layout.loading_layout_base, this, true);
		
		this.mContentView = rootView.findViewById(R.id.load_content);
		
		// The listener fires on any click on the content, in every state, including while loading.
		this.mContentView.setOnClickListener(mOnErrorClickListener);
		
		this.mProgressBar = (ProgressBar) this.mContentView.findViewById(R.id.loading_progress);
		this.mTxtView = (TextView) this.mContentView.findViewById(R.id.load_txt);
	}
	
	@Override
	public void onLoadingStart() {
		// Raises the content above the other children of this FrameLayout, so it covers them.
		mContentView.bringToFront();
		mContentView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		
		// Text is hidden while loading, so only the spinner shows.
		mTxtView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingSuccess() {
		mContentView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFail() {
		mContentView.bringToFront();
		mContentView.setVisibility(View.VISIBLE);
		// With network available, the text is left as it was: whatever was set earlier, or the
		// layout's default.
		if (!MobileUtil.isNetworkAvailable(getContext())) {
			setErrorText("暂无网络信号");
		}
		mProgressBar.setVisibility(View.GONE);
		
		mTxtView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingEnd() {
		mContentView.bringToFront();
		mContentView.setVisibility(View.VISIBLE);
		// Always overwrites the text, including any no-network message set earlier.
		setErrorText(R.string.load_fail_retry);
		mProgressBar.setVisibility(View.GONE);
		
		mTxtView.setVisibility(View.VISIBLE);
	}
	
	public void setOnRefreshLoadingListener(OnRefreshLoadingListener listener) {
		mListener = listener;
	}
	
	public void setErrorImg(int resId){
	}
	
	/**
	 * The resource-id overload; the CharSequence overload below sets literal text.
	 */
	public void setErrorText(int resid) {
		mTxtView.setText(resid);
	}
	
	public void setErrorText(CharSequence text) {
		mTxtView.setText(text);
	}
}
