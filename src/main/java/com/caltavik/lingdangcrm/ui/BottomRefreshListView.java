/*
 * ListView that calls a load-more listener when the user scrolls down to its end, and shows the
 * load state in a LoadingBottomLayout footer. It registers itself with super as the item-click and
 * scroll listener. Its own setters keep the caller's listeners for forwarding, so they do not
 * replace these internal hooks. bIsLoadingMore blocks repeated triggers until onLoadingSuccess or
 * onLoadingEnd clears it. ILoading calls are passed on to the footer, and after a failure, tapping
 * the footer retries the load.
 */
package com.caltavik.lingdangcrm.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltavik.lingdangcrm.R;

public class BottomRefreshListView extends ListView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,ILoading {

	/**
	 * The footer tap retries only after a failed load; while loading, or after a success, the tap
	 * does nothing.
	 */
	private View.OnClickListener loadingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//组件加载失败的时候重试
			if(isLoadFail) {
				mOnLoadMoreListener.onLoadMore();
			}
		}
	};
	private boolean isLoadFail = false;
	
	@Override
	public void onLoadingStart() {
		// Clearing the failure flag stops a footer tap from firing a second request while this
		// load runs.
		isLoadFail = false;
		mLoadLayout.onLoadingStart();
	}

	@Override
	public void onLoadingSuccess() {
		// Clearing bIsLoadingMore lets the next scroll to the end trigger another load.
		bIsLoadingMore = false;
		mLoadLayout.onLoadingSuccess();
	}

	@Override
	public void onLoadingFail() {
		// bIsLoadingMore stays true here, so scrolling cannot retrigger the load; only a footer
		// tap retries it.
		isLoadFail = true;
		mLoadLayout.onLoadingFail();
	}

	@Override
	public void onLoadingEnd() {
		// Both flags are reset, so scrolling can trigger loads again.
		bIsLoaded = false;
		bIsLoadingMore = false;
		mLoadLayout.onLoadingEnd();
	}
	
	public interface OnLoadMoreListener {

		/**
		 * Called when ListView is loading more data. You should add data to
		 * your ListAdapter in this method.
		 */
		public void onLoadMore();
	}

	public interface OnIntercepterTouchListener {
		/**
		 * Called when ListView is Intercepted Touch Event.
		 */
		public boolean onInterceptTouchEvent(boolean retValue,
				MotionEvent ev);
	}

	private CharSequence mLoadingText;

	private OnLoadMoreListener mOnLoadMoreListener;
	
	private final LoadingBottomLayout mLoadLayout;

	private OnScrollListener mOnScrollListener;

	private OnItemClickListener mExtraOnItemClickListener;

	private OnIntercepterTouchListener mIntercepterTouchListener;

	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so scroll events before any state change never
	 * trigger a load.
	 */
	private int nCurrentScrollState;
	/**
	 * Compared with each new first visible index to tell whether the list moved down.
	 */
	private int nLastFirstVisibleItem = 0;
	private boolean bIsLoadingMore = false;
	private boolean bIsLoaded = false;

	public BottomRefreshListView(final Context context) {
		this(context, null);
	}

	public BottomRefreshListView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomRefreshListView);
		if (typedArray != null) {
			mLoadingText = typedArray.getText(R.styleable.BottomRefreshListView_loadingText);
			typedArray.recycle();
		}

		// The footer counts in getCount, which onItemClick and onScroll both take into account.
		mLoadLayout = new LoadingBottomLayout(getContext());
		mLoadLayout.setOnClickListener(loadingClickListener);
		addFooterView(mLoadLayout);
		
		// Registered through super because this class overrides both setters to store the caller's
		// listeners instead.
		super.setOnItemClickListener(this);
		super.setOnScrollListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// super.onInterceptTouchEvent always runs first, and its result is handed to the external
		// listener, which returns the final answer.
		return mIntercepterTouchListener != null ? mIntercepterTouchListener
				.onInterceptTouchEvent(super.onInterceptTouchEvent(ev), ev)
				: super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}

        public void setOnScrollListener(final OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		mExtraOnItemClickListener = listener;
	}

	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// ignore headers and footer
		final int start = getHeaderViewsCount();
		// Example: with 1 header, 10 rows and 1 footer, getCount is 12, start is 1 and end is 11,
		// so only positions 1 to 10 are forwarded.
		final int end = getCount() - getFooterViewsCount();
		if (mExtraOnItemClickListener != null && position >= start
				&& position < end) {
			mExtraOnItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		// Example: with first 5, visible 6 and total 12 (footer included), 5+6=11 >= 11 triggers,
		// provided the list moved down and is not idle.
		if (mOnLoadMoreListener != null && !bIsLoaded) {
			// When every item fits on screen, no load fires and the last first-visible index is
			// not updated.
			if (visibleItemCount != totalItemCount) {
				// Only a larger first visible index, meaning a downward scroll, can trigger a
				// load.
				if (firstVisibleItem > nLastFirstVisibleItem) {
					if (!bIsLoadingMore
							&& firstVisibleItem + visibleItemCount >= totalItemCount - 1
							&& nCurrentScrollState != SCROLL_STATE_IDLE) {
						bIsLoadingMore = true;
						onLoadMore();
					}
				}

				// Updated on every scroll event while the list overflows, including upward
				// scrolls.
				nLastFirstVisibleItem = firstVisibleItem;
			}
		}
	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		nCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Calling this directly does not set bIsLoadingMore, so it does not block the scroll trigger.
	 */
	public void onLoadMore() {
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void setOnIntercepterTouchListener(
			final OnIntercepterTouchListener intercepterTouchListener) {
		mIntercepterTouchListener = intercepterTouchListener;
	}

}
