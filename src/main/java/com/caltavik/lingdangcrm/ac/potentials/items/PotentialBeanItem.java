package com.caltavik.lingdangcrm.ac.potentials.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;

/**
 * Draws one row of the main potentials list. getView builds or reuses an accounts_item view
 * through a ViewHolder stored as the view's tag. It sets the row's background by position parity
 * and shows the bean's getA text.
 */
public class PotentialBeanItem extends AbstractMutilLayoutItem implements IPotentialsBean{
	private int position;

	private final PotentialsBean mInfo;
	private final PotentialsBean mPrevInfo;

	public PotentialBeanItem(PotentialsBean info, int position,
			PotentialsBean prevBean) {
		mInfo = info;
		this.position = position;
		mPrevInfo = prevBean;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder;
		// Only a new view pays for inflating and the findViewById lookups. A reused one gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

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


		// The row's own position picks the colour: 1 gives white and 0 gives item_bg_color1.
		// Setting it on every call stops a reused view from showing the previous row's colour.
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

	/**
	 * Returns the bean given to the constructor, for code that works through IPotentialsBean.
	 */
	@Override
	public PotentialsBean getPotentialsBean() {
		return mInfo;
	}
}
