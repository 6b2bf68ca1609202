/*
 * Builds a new announcement row or reuses an old one with a view holder, then fills three text
 * views from getA, getB and getC in that order. The Activity given to the constructor is not kept.
 */
package com.caltavik.lingdangcrm.ac.anno.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;

/**
 * List row of one announcement: title, publisher and time.
 */
public class AnnoBeanItem extends AbstractMutilLayoutItem implements IAnnoBean {
	private AnnoBean mInfo;

	public AnnoBeanItem(Activity ac, AnnoBean info) {
		mInfo = info;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the root layout attributes are dropped and the list applies its
			// own default row parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.anno_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
			holder.userView = (TextView) convertView.findViewById(R.id.userView);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
			convertView.setTag(holder);
		} else {
			// A reused view must come from this same row type, because its tag is cast to this
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(mInfo.getA());
		holder.userView.setText(mInfo.getB());
		holder.timeView.setText(mInfo.getC());
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView userView;
		TextView timeView;
	}

	@Override
	public AnnoBean getAnnoBean() {
		return mInfo;
	}

	/**
	 * A new bean shows only when getView is next called for this row.
	 */
	public void setAnnoBean(AnnoBean bean) {
		mInfo = bean;
	}
}
