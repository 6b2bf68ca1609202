/*
 * Footer view that inflates loading_bottom_layout and shows the load state under a list. It shows
 * a progress bar and text while loading, text only on failure, and hides its content on success.
 * The content height switches between 45dp while loading and 20dp after loading ends. The view is
 * built on the application context rather than the context passed in.
 */
package com.caltavik.lingdangcrm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavik.framework.util.PixelUtil;
import com.caltavik.lingdangcrm.R;

/**
 * loading状态进度条  位于底部：通常 用于下拉刷新读取更多时候使用
 * */
public class LoadingBottomLayout extends FrameLayout implements ILoading {

	/**
	 * Applied when loading starts; the dp value is converted to pixels, e.g. 45dp at density 2 is
	 * 90px.
	 */
	private FrameLayout.LayoutParams mBigParams;
	
	/**
	 * Applied when loading ends, so the hidden footer keeps only a thin reserved strip.
	 */
	private FrameLayout.LayoutParams mSmallParams;
	
	private TextView mLoadingView;
	
	private ProgressBar mLoadingProgress;

	private View mLoadingLayout;
	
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
	
	public LoadingBottomLayout(final Context context) {
		// The view and its inflater both use the application context, not the caller's context.
		super(context.getApplicationContext());
		setupLoadingLayout();
	}

	public LoadingBottomLayout(final Context context, final AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		setupLoadingLayout();
	}
	
	/*
	 * inflate the bottom loading view
	 */
	private void setupLoadingLayout() {
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = inflater.inflate(R.layout.loading_bottom_layout, this, true);
		
		mLoadingLayout = rootView.findViewById(R.id.loading_content);
		mLoadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
		mLoadingView = (TextView) rootView.findViewById(R.id.loading_text);
		mBigParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)PixelUtil.dp2Pixel(45.0F, getContext()));
		mSmallParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)PixelUtil.dp2Pixel(20.0F, getContext()));
		// With attachToRoot true, inflate returns this layout itself, so this clears the footer's
		// own clickable flag.
		rootView.setClickable(false);
	}
	
	public void onLoadingStart() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgress.setVisibility(View.VISIBLE);
		// Height changes only at start and end; success and fail keep the current height.
		mLoadingLayout.setLayoutParams(mBigParams); // 加载状态的时候用大布局显示
		mLoadingView.setText(R.string.lable_list_load_more);
	}

	public void onLoadingSuccess() {
		// GONE hides only the inner content; the footer view itself stays in the list.
		mLoadingLayout.setVisibility(View.GONE);
	}

	public void onLoadingFail() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		// The content stays visible with the retry text, but the spinner is hidden.
		mLoadingProgress.setVisibility(View.GONE);
		mLoadingView.setText(R.string.load_list_fail_retry);
	}
	
	public void onLoadingEnd() {
		// INVISIBLE keeps the 20dp space reserved instead of collapsing it.
		mLoadingLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setLayoutParams(mSmallParams); // 隐藏的时候用小布局显示
	}
	
	public void setOnRefreshLoadingListener(OnRefreshLoadingListener listener) {
		mListener = listener;
	}
}
