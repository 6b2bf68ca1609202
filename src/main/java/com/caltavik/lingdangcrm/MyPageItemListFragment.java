/*
 * Runs the same paged list flow as the adapter variant, but rows are IMultiItem entries shown by a
 * MultiItemAdapter. The list and adapter are created in onCreate, so they outlive the fragment's
 * view. When the view is destroyed and rebuilt, mJudeLocalData makes the next getListData reattach
 * the kept adapter and scroll back to the position saved in onPause, without sending a request.
 * onResume clears the flag afterwards, so later calls load from the network again. mOldList holds
 * a copy of the rows taken by setOldList.
 */
package com.caltavik.lingdangcrm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.framework.widget.adapter.IMultiItem;
import com.caltavik.framework.widget.adapter.MultiItemAdapter;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MyPageItemListFragment<T> extends MyBaseFragment 
	implements AdapterView.OnItemClickListener,IPageAble {
		 
	
	// index of the first page
	protected static final int FIRST_PAGE = 1;

	protected LoadingLayout mLoadingLayout;

	protected BottomRefreshListView mListView;
	// current page
	private int mPage;
	/**
	 * First visible row, saved in onPause and scrolled back to by getListData when the view is
	 * rebuilt.
	 */
	protected int nCurrentIndex;
	
	protected JsonCallback<T> mCallback;
	
	protected BottomRefreshListView.OnLoadMoreListener mOnLoadMoreListener;
	// for list adapter
	protected ArrayList<IMultiItem> mList;//新加载的数据
	private ArrayList<IMultiItem> mOldList;//旧的数据保存本地

	protected MultiItemAdapter mAdapter;
	// header view
	private View mHeaderView;
	//判断是从哪个页面来判读是否使用本地数据
	private boolean mJudeLocalData = false;
	
	//下拉刷新
	protected boolean isCanRefush = true;
	
	
	protected int getContentViewResId(){
		return R.layout.fragment_item_list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		mCallback = new JsonCallback<T>() {
			@Override
			public void callback(T entity) {
				// The reply is dropped once the fragment has no activity.
				if (null == getActivity()) {// this fragment is not attach to an activity, cancel the callback.
					return;
				}
				
				if (mPage == FIRST_PAGE) {
					getList().clear();
				}
				if (null != entity && entity instanceof BasicDataModel) {
					BasicDataModel respData = (BasicDataModel) entity;
				
					String msg = respData.msg;
					// A non-empty msg is a failure. Page 1 shows it on the loading layout; later
					// pages mark only the footer as failed.
					if (!TextUtils.isEmpty(msg)) {
						if (getCurrentPage() == FIRST_PAGE) {
							mLoadingLayout.onLoadingFail();
							mLoadingLayout.setErrorText(msg);
						} else {
							mListView.onLoadingFail();
						}
						// Steps the page back so the next attempt asks for the failed page again.
						// For example, a failed page 4 leaves mPage at 3.
						if(getCurrentPage()!=FIRST_PAGE){
							mPage--;
						}
						return;
					}
				}
				
				// The footer and layout states are set before refreshListView runs, so hasMorePage
				// sees the state from before this reply is applied.
				if (hasMorePage()) {
					mListView.onLoadingSuccess();
				} else {
					mListView.onLoadingEnd();
				}

				mLoadingLayout.onLoadingSuccess();
				
				refreshListView(entity);//刷新数据
	
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				// With rows present, a failure marks only the footer. With an empty list, the
				// whole layout fails, and a network error text is added when offline.
				int size = getList().size();
				if (size > 0) {
					mListView.onLoadingFail();
				} else {
					mLoadingLayout.onLoadingFail();
					 if (!MobileUtil.isNetworkAvailable(getActivity())) {
					 mLoadingLayout.setErrorText(R.string.network_error);
					 }
				}
				if(getCurrentPage()!=FIRST_PAGE){
					mPage--;
				}
					
			}
		};
		mOnLoadMoreListener = new BottomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreItems();
			}
		};

		// Created here rather than with the view, so the rows and adapter survive onDestroyView
		// and can be reattached.
		mList = new ArrayList<IMultiItem>();
		mOldList = new ArrayList<IMultiItem>();
		// The view type count is read once at this point, so getListItemTypeCount must return its
		// final value by onCreate.
		mAdapter = new MultiItemAdapter(getActivity(), mList, getListItemTypeCount());
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(getContentViewResId(), container, false);

		mLoadingLayout = (LoadingLayout) rootView
				.findViewById(R.id.loading_layout);
		mLoadingLayout
				.setOnRefreshLoadingListener(new LoadingLayout.OnRefreshLoadingListener() {
					@Override
					public void onRefreshLoadingListener() {
						getListData(FIRST_PAGE);//默认调用
					}
				});
			
		mListView = (BottomRefreshListView) mLoadingLayout
				.findViewById(R.id.common_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mHeaderView = onCreateHeaderView(inflater);
		if(mHeaderView != null){
			mListView.addHeaderView(mHeaderView);
		}
		return rootView;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setAdapter();
	
		getListData(FIRST_PAGE);//默认首次调用
	}
	
	
	public void onResume() {
		super.onResume();
		mJudeLocalData = false;

	}

	public void onPause() {
		super.onPause();
		// Remembers the scroll position for a rebuilt view.
		nCurrentIndex = mListView.getFirstVisiblePosition();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The getListData in onActivityCreated, when the view is rebuilt, restores instead of
		// reloading. A reload asked for while only paused (an add or edit broadcast) still runs.
		mJudeLocalData = true;
	}
	
	/**
	 * Called from onActivityCreated and from the restore path; subclasses override it to use
	 * another adapter.
	 */
	public void setAdapter(){
		
		mListView.setAdapter(mAdapter);
	}

	
	protected View onCreateHeaderView(LayoutInflater inflater) {
		
		return null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	protected void getListData(int page) {
		//获取本地缓存的adapter
		if(mJudeLocalData){
			mJudeLocalData = false;
			setAdapter();
			mListView.setSelection(nCurrentIndex);
			mListView.onLoadingSuccess();
			if (mAdapter.getCount() <= 0) {
				mLoadingLayout.onLoadingFail();
				 mLoadingLayout.setErrorText("暂时没有记录");
			 }
		}else{
			// Network path: records the page so the callback can choose between replacing and
			// appending rows.
			mPage = page;
			if (getCurrentPage() != FIRST_PAGE) {
				mListView.onLoadingStart();
			} else {
				mLoadingLayout.onLoadingStart();
			}
		
			sendService(page);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 调用请求
	 * 
	 * @param page
	 *            请求数据页
	 */
	protected abstract void sendService(int page);

	/**
	 * 刷新列表
	 * 
	 * @param entity
	 *            请求返回的数据
	 */
	protected abstract void refreshListView(T entity);
	
	/**
	 * 加载更多子项
	 */
	protected void loadMoreItems() {
		if (hasMorePage()) {
			getListData(getCurrentPage() + 1);
		}
	}

	@Override
	public boolean hasMorePage() {
		return false;
	}

	@Override
	public int getCurrentPage() {
		return mPage;
	}
	
	/**
	 * Returns the number of types of Views that will be created by getView
	 * @return 默认1 有几种子项就返回几，至少返回1
	 */
	public int getListItemTypeCount() {
		return 1;
	}
	
	public List<IMultiItem> getList() {
		return mList;
	}

	public List<IMultiItem> getOldList() {
		return mOldList;
	}


	/**
	 * Replaces mOldList with a new list holding the current rows, so later changes to mList do not
	 * change this copy.
	 */
	public void setOldList() {
		mOldList = new ArrayList<IMultiItem>();
		mOldList.addAll(mList);
	}


	public BaseAdapter getAdapter() {
		return mAdapter;
	}
}
