/*
 * Shows one sign-in record as a list row. getView inflates R.layout.singin_item only when no
 * recycled view is given. It caches the three text views in a ViewHolder stored as the view's tag,
 * then fills them from the record's A, B and C values.
 */
package com.caltavik.lingdangcrm.ac.singin.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.singin.SinginBean;

public class SinginBeanItem extends AbstractMutilLayoutItem implements ISinginBean {

	private SinginBean mInfo;
	/**
	 * The activity argument is not kept; only the record is stored.
	 */
	public SinginBeanItem(Activity activity, SinginBean info) {
		this.mInfo = info;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater,
			View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			// Inflated with a null parent, so the row is not attached here.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.singin_item, null);

            holder.addressView = (TextView) convertView.findViewById(R.id.addressView);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
			holder.contentView = (TextView) convertView.findViewById(R.id.contentView);

			convertView.setTag(holder);
		} else {
			// A recycled view reuses the holder tagged in the first branch; this relies on
			// convertView having come from this same layout.
			holder = (ViewHolder) convertView.getTag();
		}

		SinginBean bean = this.mInfo;

		// Text is set on every call, so a recycled row never keeps another record's values.
		holder.contentView.setText(bean.getA());
		holder.addressView.setText(bean.getB());
		holder.timeView.setText(bean.getC());
		return convertView;
	}

	@Override
	public SinginBean getSinginBean() {
		return this.mInfo;
	}

	class ViewHolder {
		TextView addressView;
		TextView timeView;
		TextView contentView;
	}
}
