package com.caltavik.lingdangcrm.ac.singin.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.singin.SubUserBean;

/**
 * List row for one sub-user (their name), bound to the subuser_item layout. Rows are striped by their
 * position within the batch they were added in: even white, odd item_bg_color1.
 */
public class SubUserBeanItem extends AbstractMutilLayoutItem implements ISubUserBean {

	private final SubUserBean mInfo;
	private final int mPosition;

	public SubUserBeanItem(Activity activity, SubUserBean info, int position) {
		this.mInfo = info;
		this.mPosition = position;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		TextView titleView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subuser_item, null);
			titleView = (TextView) convertView.findViewById(R.id.titleView);
			convertView.setTag(titleView);
		} else {
			titleView = (TextView) convertView.getTag();
		}
		titleView.setText(mInfo.getLastname());
		convertView.setBackgroundColor(context.getResources().getColor(
				mPosition % 2 == 0 ? android.R.color.white : R.color.item_bg_color1));
		return convertView;
	}

	@Override
	public SubUserBean getSubUser() {
		return mInfo;
	}
}
