/*
 * Renders one reply to a work report as a list row for a multi-layout adapter. The row layout is
 * inflated only when no view is recycled, and its child views are cached in a ViewHolder kept as
 * the row's tag. The bean is set once in the constructor, shown by getView, and returned through
 * IBackWorkreportBean to callers that hold only the item. The reply button carries the bean as its
 * tag, so one click listener shared by all rows can tell which reply was tapped.
 */
package com.caltavik.lingdangcrm.ac.workreport.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.image.ImageFetcher;
import com.caltavik.framework.widget.adapter.AbstractMutilLayoutItem;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.workreport.BackWorkReportBean;
import com.caltavik.lingdangcrm.ui.AsyncImageView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

public class BackWorkReportBeanItem extends AbstractMutilLayoutItem implements IBackWorkreportBean {
	private BackWorkReportBean mInfo;
	private ImageFetcher mImageFetcher;
	private OnClickListener mBackListener;

	public BackWorkReportBeanItem(Activity ac, BackWorkReportBean info,OnClickListener backListener) {
		mInfo = info;
		mBackListener = backListener;
		// The fetcher comes from the activity and loads only the work image; the avatar is loaded
		// by AsyncImageView through setUrl.
		mImageFetcher = ApplicationUtil.getImageFetcher(ac);
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.back_work_report_item, null);
			holder.avatarView = (AsyncImageView) convertView.findViewById(R.id.avatarView);
			holder.usernameView = (TextView) convertView.findViewById(R.id.usernameView);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
			holder.contentView = (TextView) convertView.findViewById(R.id.contentView);
			holder.picView = (ImageView) convertView.findViewById(R.id.picView);
			holder.backView = (ImageView) convertView.findViewById(R.id.backView);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag, so convertView has to come from
			// this layout; any other tag type makes the cast throw.
			holder = (ViewHolder) convertView.getTag();
		}
		BackWorkReportBean info = mInfo;
		
		holder.avatarView.setUrl(UrlConstant.getInstance().getPicUrl(context, info.getA()));
		holder.usernameView.setText(info.getB());
		holder.timeView.setText(info.getD());
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state, for example a hidden picture over a reply that has one.
		if (!Utils.isEmpty(info.getWorkimage())) {
			holder.picView.setVisibility(View.VISIBLE);
			System.out.println(UrlConstant.getInstance().getPicUrl(context, info.getWorkimage()));
			mImageFetcher.loadImage(UrlConstant.getInstance().getPicUrl(context, info.getWorkimage()), holder.picView);
		} else {
			holder.picView.setVisibility(View.GONE);
		}
		holder.contentView.setText(info.getE());
		// The bean is read back later with getTag in the shared listener.
		holder.backView.setTag(info);
		holder.backView.setOnClickListener(mBackListener);
		return convertView;
	}

	@Override
	public BackWorkReportBean getBackWorkreportBean() {
		return mInfo;
	}

	class ViewHolder {
		AsyncImageView avatarView;
		TextView usernameView;
		TextView timeView;
		TextView contentView;
		ImageView picView;
		ImageView backView;
	}
}
