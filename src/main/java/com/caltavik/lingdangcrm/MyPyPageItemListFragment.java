/*
 * Uses MyMultiItemAdapter instead of the default adapter, and builds a new one each time
 * setAdapter runs.
 */
package com.caltavik.lingdangcrm;

import com.caltavik.lingdangcrm.adapter.MyMultiItemAdapter;

public abstract class MyPyPageItemListFragment<T> extends MyPageItemListFragment<T>{

	@Override
	public void setAdapter() {
		mAdapter = new MyMultiItemAdapter(getActivity(), mList, getListItemTypeCount());
		mListView.setAdapter(mAdapter);
	}
}
