/*
 * Draws one row of a pop-up potentials list. getView inflates accounts_item, or reuses a recycled
 * view, through a ViewHolder. It shades the row by whether its position is odd or even and shows
 * the bean's getA text. getPotentialsBean returns that same bean to callers that hold items
 * through IPotentialsBean.
 */
package com.caltavik.lingdangcrm.ac.potentials.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;

public class PopPotentialBeanItem extends AbstractMutilLayoutItem implements IPotentialsBean{
	private int position;

	private final PotentialsBean mInfo;
	private final PotentialsBean mPrevInfo;
	private FieldBean mFieldBean;

	public PopPotentialBeanItem(PotentialsBean info, int position,
			PotentialsBean prevBean ,FieldBean fieldBean) {
		mInfo = info;
		this.position = position;
		mPrevInfo = prevBean;
		mFieldBean = fieldBean;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder as its tag, so findViewById runs only
		// once for each inflated view.
		if (convertView == null) {
			holder = new ViewHolder();

			// The layout is inflated with no parent. The holder keeps all four child views so
			// later calls skip the lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.accounts_item, null);

			holder.pyparentView = convertView.findViewById(R.id.pyparentView);
			holder.pyView = (TextView) convertView.findViewById(R.id.pyView);

			holder.titleParentView = convertView.findViewById(R.id.titleParentView);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PotentialsBean bean = mInfo;


		// Odd positions get white and even ones item_bg_color1, so position 3 is white and
		// position 4 is item_bg_color1. Both branches set a colour, so a reused view never keeps
		// another row's shade.
		if (position % 2 != 0) {
			holder.titleParentView.setBackgroundColor(context.getResources()
					.getColor(android.R.color.white));
		} else {
			holder.titleParentView.setBackgroundColor(context.getResources()
					.getColor(R.color.item_bg_color1));
		}

		holder.titleView.setText(bean.getA());

		return convertView;
	}

	class ViewHolder {
		View pyparentView;
		TextView pyView;

		View titleParentView;
		TextView titleView;
	}

	@Override
	public PotentialsBean getPotentialsBean() {
		return mInfo;
	}
}
