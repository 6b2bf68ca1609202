package com.caltavik.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * Adapter over a list of IMultiItem rows; each row makes its own view. The list is kept as given,
 * so changes to it show after notifyDataSetChanged. No sections by default (subclasses add them).
 */
public class MultiItemAdapter extends BaseAdapter implements SectionIndexer {

	protected Context mContext;
	protected List<IMultiItem> mItems;
	private final int mViewTypeCount;
	private final LayoutInflater mInflater;

	public MultiItemAdapter(Context context, List<IMultiItem> items, int viewTypeCount) {
		mContext = context;
		mItems = items;
		mViewTypeCount = Math.max(1, viewTypeCount);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mItems.get(position).getView(mContext, mInflater, convertView);
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
