/*
 * Drives a paged list screen. A subclass sends the request for a page in sendService. The shared
 * JsonCallback clears the list on page 1, applies the reply through refreshListView, and switches
 * the loading layout and the list footer between loading, success, end and failure states. mPage
 * is set by getListData and stepped back when a later page fails, so the next load-more asks for
 * the same page again. An optional cache listener shows the stored first page before the network
 * reply and stores the new one afterwards. The lifecycle sets the order: onCreate builds the
 * callbacks, onCreateView wires the views, and onActivityCreated creates the list and adapter and
 * loads page 1.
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
import com.caltavik.framework.task.listener.OnCacheListener;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.MobileUtil;
import com.caltavik.lingdangcrm.util.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class MyPageAdapterListFragment<T,K> extends MyBaseFragment 
	implements AdapterView.OnItemClickListener,IPageAble {
		
	private final String TAG = "PageAdapterListFragment";
	// index of the first page
	protected static final int FIRST_PAGE = 1;
	private static final String LISTVIEW_FIRST_ITEM_POSITION = "listview_first_item_position";

	protected LoadingLayout mLoadingLayout;

	protected BottomRefreshListView mListView;
	protected int nCurrentIndex;
	
	// current page
	private int mPage;

	protected JsonCallback<T> mCallback;
	
	protected BottomRefreshListView.OnLoadMoreListener mOnLoadMoreListener;
	// for list adapter
	private ArrayList<K> mList;
	private BaseAdapter mAdapter;
	// header view
	private View mHeaderView;

	private OnCacheListener<T> mCaCheListener;

	protected boolean isCanRefush = true;
	
	protected int getContentViewResId(){
		return R.layout.fragment_item_list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Handles the reply for any page. It can run after the fragment has been detached, and in
		// that case it does nothing.
		mCallback = new JsonCallback<T>() {
			@Override
			public void callback(T entity) {
				if (null == getActivity()) {// this fragment is not attach to an activity, cancel the callback.
					return;
				}
				// A first-page reply replaces the list, so the old rows are dropped before the
				// reply is applied. This happens even when the reply then turns out to carry an
				// error message.
				if (mPage == FIRST_PAGE) {
					getList().clear();
				}
				
				// A BasicDataModel with a non-empty msg counts as a failure. On page 1 the message
				// is shown on the loading layout; on later pages only the footer is marked as
				// failed.
				if (null != entity && entity instanceof BasicDataModel) {
					BasicDataModel respData = (BasicDataModel) entity;
				
					String msg = respData.msg;
					if (!TextUtils.isEmpty(msg)) {
						if (getCurrentPage() == FIRST_PAGE) {
							mLoadingLayout.onLoadingFail();
							mLoadingLayout.setErrorText(msg);
						} else {
							mListView.onLoadingFail();
						}
						// Rolls back the page counter. For example, a failed page 3 leaves mPage
						// at 2, so the next load-more requests page 3 again.
						if(getCurrentPage()!=FIRST_PAGE){
							mPage--;
						}
						return;
					}
				}
				
				refreshListView(entity);
				
				// hasMorePage is read after refreshListView, so it can see the rows just added.
				// When it returns false, the footer shows the end state.
				if (hasMorePage()) {
					mListView.onLoadingSuccess();
				} else {
					mListView.onLoadingEnd();
				}

				mLoadingLayout.onLoadingSuccess();

			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				// With rows already on screen, only the footer shows the failure. With an empty
				// list, the whole loading layout fails, and a network error text is added when no
				// connection is found.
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

	}
	
	/**
	 * Builds a single cache listener on first use and returns it on later calls. A subclass can
	 * pass it to its request so that page 1 can be served from Store.
	 */
	public OnCacheListener<T> getCacheListener() {
		if (mCaCheListener == null) {
			mCaCheListener = new OnCacheListener<T>() {
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					
					// Only page 1 is read from the cache. A stored object is fed through mCallback
					// as if it were a reply, so the list fills before the network answers. Read
					// errors are printed and otherwise ignored.
					if (getCurrentPage() == FIRST_PAGE && null != getActivity()) {
						try {
							T obj = (T) Store.getObject(getActivity(),
									getCaCheKey(), getCaCheType());
							if (obj != null) {
								mCallback.callback(obj);
							}

						} catch (IOException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onAfterBackground(T value) {
					super.onAfterBackground(value);
					
					// Stores the fresh page-1 result under the same key and type, replacing the
					// cached copy. Null results are not stored.
					if (getCurrentPage() == FIRST_PAGE
						&& null != getActivity() 
							&& value != null) {
						try {
							// save the cache when the first page
							Store.saveObject(getActivity(), 
									getCaCheKey(), value, getCaCheType());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		return mCaCheListener;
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
						// Retrying from the loading layout always restarts at page 1.
						getListData(FIRST_PAGE);
					}
				});
		mListView = (BottomRefreshListView) mLoadingLayout
				.findViewById(R.id.common_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		// The header is added here, before onActivityCreated sets the adapter.
		mHeaderView = onCreateHeaderView(inflater);
		if(mHeaderView != null){
			mListView.addHeaderView(mHeaderView);
		}
		return rootView;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list exists only from this point, so getList returns null and replies cannot be
		// handled before onActivityCreated.
		mList = new ArrayList<K>();
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		
		getListData(FIRST_PAGE);
	}
	
	
	
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
	}
	
	/**
	 * Records the page before sending so that the callback knows whether to replace or append
	 * rows. Page 1 shows the full-screen loading state; later pages show only the footer.
	 */
	protected void getListData(int page) {
		mPage = page;
		if (getCurrentPage() != FIRST_PAGE) {
			mListView.onLoadingStart();
		} else {
			mLoadingLayout.onLoadingStart();
		}
		
		sendService(page);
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
		// Requests the next page only when hasMorePage allows it. With the default return of
		// false, this does nothing.
		if (hasMorePage()) {
			getListData(getCurrentPage() + 1);
		}
	}

	@Override
	public boolean hasMorePage() {
		// By default there is only one page, so load-more stays off until a subclass overrides
		// this.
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
	public int getListItemTypteCount() {
		return 1;
	}

	/**
	 * The type of the row at position, from 0 to getListItemTypteCount() - 1.
	 */
	public int getListItemType(int position) {
		return 0;
	}
	
	public List<K> getList() {
		return mList;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	protected abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Thin adapter over mList. Item ids are positions, and view types and rows come from the
	 * fragment's overridable methods. getListItemType must return a value from 0 to
	 * getListItemTypteCount minus 1.
	 */
	private class Adapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public K getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return getListItemTypteCount();
		}

		@Override
		public int getItemViewType(int position) {
			return getListItemType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return MyPageAdapterListFragment.this.getView(position, convertView, parent);
		}
		
	}
	
	
}
