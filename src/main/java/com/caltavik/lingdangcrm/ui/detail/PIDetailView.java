package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.RIBean;

import java.util.ArrayList;

/**
 * 相关信息: the related lists of a detail record, one row per RIBean (title and count). The list
 * is as tall as its rows, since it sits in the detail's ScrollView; its adapter gives the RIBean.
 */
public class PIDetailView extends LinearLayout {

	private ListView mListView;
	private ArrayList<RIBean> mList = new ArrayList<RIBean>();

	public PIDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.pi_detail_layout, this);
		mListView = (ListView) findViewById(R.id.common_listview);
		mListView.setAdapter(new PIAdapter());
	}

	public void setList(ArrayList<RIBean> list, AdapterView.OnItemClickListener itemClick) {
		mList = list;
		mListView.setOnItemClickListener(itemClick);
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * A ListView that measures all its rows, for use inside a ScrollView.
	 */
	public static class FullListView extends ListView {

		public FullListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}

	class PIAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.pi_item, parent, false);
			}
			RIBean bean = mList.get(position);
			((TextView) convertView.findViewById(R.id.titleView)).setText(bean.getTitle());
			((TextView) convertView.findViewById(R.id.countView)).setText(bean.getRecord());
			return convertView;
		}
	}
}
