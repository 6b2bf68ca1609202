/*
 * Binds one daily, weekly or monthly work report to a reusable list row for a multi-layout
 * adapter, with child views cached in a ViewHolder kept as the row's tag. getView takes the type
 * label and both section headings from one type code. It hides the optional xinde text and the
 * picture when they are empty, and it shows the reply and like counts as numbers or as fallback
 * labels. The reply area, the like area and, when a listener is given, the name and avatar are
 * tagged with the bean, so listeners shared across rows know which report was hit. setWorkReport
 * swaps the bean for the next getView call.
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
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.ui.AsyncImageView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

public class WorkReportBeanItem extends AbstractMutilLayoutItem implements IWorkReportBean {
	private WorkReportBean mInfo;
	private String mSearchContent;
	private ImageFetcher mImageFetcher;
	private OnClickListener mAvatarListener;
	private OnClickListener mZhanListener;
	private OnClickListener mBackListener;

	public WorkReportBeanItem(Activity ac, WorkReportBean info, String searchContent, OnClickListener avatarListener, OnClickListener zhanListener, OnClickListener backListener) {
		mInfo = info;
		mSearchContent = searchContent;
		mAvatarListener = avatarListener;
		mZhanListener = zhanListener;
		mBackListener = backListener;
		mImageFetcher = ApplicationUtil.getImageFetcher(ac);
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.work_report_item, null);
			holder.avatarView = (AsyncImageView) convertView.findViewById(R.id.avatarView);
			holder.usernameView = (TextView) convertView.findViewById(R.id.usernameView);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
			holder.typeView = (TextView) convertView.findViewById(R.id.typeView);
			holder.zjMarkView = (TextView) convertView.findViewById(R.id.zjMarkView);
			holder.zjView = (TextView) convertView.findViewById(R.id.zjView);
			holder.jihuaMarkView = (TextView) convertView.findViewById(R.id.jihuaMarkView);
			holder.jihuaView = (TextView) convertView.findViewById(R.id.jihuaView);
			holder.xindeMarkView = (TextView) convertView.findViewById(R.id.xindeMarkView);
			holder.xindeView = (TextView) convertView.findViewById(R.id.xindeView);
			holder.picView = (ImageView) convertView.findViewById(R.id.picView);
			holder.backView = (TextView) convertView.findViewById(R.id.backView);
			holder.zhanView = (TextView) convertView.findViewById(R.id.zhanView);
			holder.zhanParentView = convertView.findViewById(R.id.zhanParentView);
			holder.backParentView = convertView.findViewById(R.id.backParentView);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder from its tag, so convertView must have been
			// inflated from work_report_item; any other tag type makes the cast throw.
			holder = (ViewHolder) convertView.getTag();
		}

		WorkReportBean info = mInfo;
		holder.avatarView.setUrl(UrlConstant.getInstance().getPicUrl(context, info.getA()));
		holder.usernameView.setText(info.getB());
		holder.timeView.setText(info.getD());
		// Daily labels are the default: a getE() value of "2" switches to the weekly labels, "3"
		// switches to the monthly labels, and any other value keeps the daily ones. getE() must
		// not return null, because equals is called on it.
		String typestr = "日志";
		String zjMark = "今日工作总结";
		String jihuaMark = "明日工作计划";
		if (info.getE().equals("2")) {
			typestr = "周报";
			zjMark = "本周工作总结";
			jihuaMark = "下周工作计划";
		} else if (info.getE().equals("3")) {
			typestr = "月报";
			zjMark = "本月工作总结";
			jihuaMark = "下月工作计划";
		}
		holder.typeView.setText(typestr);
		holder.zjMarkView.setText(zjMark);
		holder.jihuaMarkView.setText(jihuaMark);

		String zj = info.getF();
		String jihua = info.getG();
		holder.zjView.setText(zj);
		holder.jihuaView.setText(jihua);
		// Heading and text are hidden or shown together, and both branches set visibility, so a
		// recycled row never keeps a stale state.
		if (Utils.isEmpty(info.getH())) {
			holder.xindeMarkView.setVisibility(View.GONE);
			holder.xindeView.setVisibility(View.GONE);
		} else {
			holder.xindeMarkView.setVisibility(View.VISIBLE);
			holder.xindeView.setVisibility(View.VISIBLE);
			holder.xindeView.setText(info.getH());
		}
		// The picture URL is built the same way as the avatar URL, but it loads through the shared
		// image fetcher.
		if (Utils.isEmpty(info.getWorkimage())) {
			holder.picView.setVisibility(View.GONE);
		} else {
			holder.picView.setVisibility(View.VISIBLE);
			mImageFetcher.loadImage(UrlConstant.getInstance().getPicUrl(context, info.getWorkimage()), holder.picView);
		}
		String backCntStr = info.getI();
		String zhanCntStr = info.getJ();
		// A positive count is shown as a number; zero, a negative number, null or text that does
		// not parse falls back to the label 回复. For example, "3" shows 3, while "0" or "abc" shows
		// 回复.
		try {
			int backCnt = Integer.parseInt(backCntStr);
			if (backCnt > 0) {
				holder.backView.setText("" + backCnt);
			} else {
				holder.backView.setText("回复");
			}
		} catch (Exception e) {
			holder.backView.setText("回复");
		}
		// The listener sits on the parent area, so a tap anywhere in the reply area reaches it
		// with this bean as the view's tag.
		holder.backParentView.setTag(info);
		holder.backParentView.setOnClickListener(mBackListener);

		// Same parsing rule as the reply count: "5" shows 5, while "0", null or non-numeric text
		// shows 赞.
		try {
			int zhancnt = Integer.parseInt(zhanCntStr);
			if (zhancnt > 0) {
				holder.zhanView.setText("" + zhancnt);
			} else {
				holder.zhanView.setText("赞");
			}
		} catch (Exception e) {
			holder.zhanView.setText("赞");
		}
		holder.zhanParentView.setTag(info);
		holder.zhanParentView.setOnClickListener(mZhanListener);
		// The name and the avatar become clickable only when an avatar listener was supplied, and
		// both carry the bean for it.
		if (mAvatarListener != null) {
			holder.usernameView.setTag(info);
			holder.usernameView.setOnClickListener(mAvatarListener);
			holder.avatarView.setTag(info);
			holder.avatarView.setOnClickListener(mAvatarListener);
		}
		return convertView;
	}

	public WorkReportBean getWorkReport() {
		return mInfo;
	}

	/**
	 * Only the field changes here; the row shows the new bean once getView runs again.
	 */
	public void setWorkReport(WorkReportBean bean) {
		mInfo = bean;
	}

	class ViewHolder {
		AsyncImageView avatarView;
		TextView usernameView;
		TextView timeView;
		TextView typeView;
		TextView zjMarkView;
		TextView zjView;
		TextView jihuaMarkView;
		TextView jihuaView;
		TextView xindeMarkView;
		TextView xindeView;
		ImageView picView;
		TextView backView;
		TextView zhanView;
		View zhanParentView;
		View backParentView;
	}
}
