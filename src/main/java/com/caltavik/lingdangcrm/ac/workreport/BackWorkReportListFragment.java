/*
 * Shows one work report as a list header above its paginated replies. The report comes from the
 * serializable "arg_bean" argument, and onCreateView fills the header from it. sendService posts
 * ListReply requests by page; refreshListView appends each returned reply as a row and records
 * whether another page exists. Taps on the header's reply area or on a reply row open
 * BackWorkReportActivity. mReceiver applies praise and reply broadcasts for this report to the
 * header counters and the row list; it is registered in onActivityCreated and removed in
 * onDestroyView, alongside the receiver the superclass registers.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.image.ImageFetcher;
import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.workreport.items.BackWorkReportBeanItem;
import com.caltavik.lingdangcrm.model.workreport.BackWorkReportBean;
import com.caltavik.lingdangcrm.model.workreport.BackWorkReportListModel;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.ui.AsyncImageView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.ArrayList;

public class BackWorkReportListFragment extends
		CommWorkReportFragment<BackWorkReportListModel> {

	/**
	 * Passes args through unchanged. They must carry "arg_bean" for onCreateView and
	 * "arg_title_text" for mBackListener1.
	 */
	public static Fragment newInstance(Bundle args) {
		BackWorkReportListFragment fr = new BackWorkReportListFragment();
		fr.setArguments(args);
		return fr;
	}

	/**
	 * Report shown in the header. The receiver edits its I, J and K values in place, so a later
	 * broadcast counts up from the updated number.
	 */
	private WorkReportBean mWorkReportBean;
	private ImageFetcher mImageFetcher;

	/**
	 * Each refreshListView sets this from havenextpage, and hasMorePage returns it. It stays false
	 * until the first response arrives.
	 */
	private boolean mHadMoreFlg = false;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_back_workreport_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched before the header is built, because setHeaderView loads the picture through it.
		mImageFetcher = ApplicationUtil.getImageFetcher(getActivity());
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		if (getArguments() != null) {
			mWorkReportBean = (WorkReportBean) getArguments().getSerializable(
					"arg_bean");
		}

		// With no report, the host activity is closed and a null view is returned, so
		// setHeaderView never runs with a null bean.
		if (mWorkReportBean == null) {
			getActivity().finish();
			rootView = null;
		} else {
			setHeaderView();
		}

		return rootView;
	}

	@Override
	public View.OnClickListener getAvatarListener() {
		return null;
	}

	@Override
	protected void refreshListView(BackWorkReportListModel listModel) {
		// A null model or result is ignored, leaving both the rows and mHadMoreFlg unchanged.
		if (listModel != null && listModel.result != null) {
			// Only "yes", in any letter case, means another page exists; any other value, e.g.
			// "no", ends paging.
			if (listModel.result.havenextpage
					.equalsIgnoreCase("yes")) {
				mHadMoreFlg = true;
			} else {
				mHadMoreFlg = false;
			}
			// Replies are appended after existing rows, so page 2 follows page 1. Passing false
			// skips setOldList.
			appendListItems2(listModel.result.list1, false);
			getAdapter().notifyDataSetChanged();
			// Only a first-page load scrolls back to the top, so loading later pages keeps the
			// reading position.
			if (getCurrentPage() == FIRST_PAGE) {
				mListView.setSelection(0);
			}
		}
	}

	private void appendListItems2(ArrayList<BackWorkReportBean> list,
			boolean flg) {
		// A null list adds nothing. Every row shares mBackListener1, so tapping a row replies to
		// that reply.
		if (list != null) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				getList().add(
						new BackWorkReportBeanItem(getActivity(), list.get(i),
								mBackListener1));
			}
			if (flg) {
				setOldList();
			}
		}
	}

	@Override
	protected void sendService(int page) {
		// The loading layout is shown only for the first page; later pages load below the existing
		// rows.
		if (page == FIRST_PAGE) {
			mLoadingLayout.onLoadingStart();
		}
		// Sets the shared callback's back type to BackWorkReportListModel, the type
		// refreshListView receives.
		mCallback.setBackType(BackWorkReportListModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance()
				.getCommUrl(getActivity()));
		builder.addPostParam("module", "WorkReport");
		builder.addPostParam("action", "ListReply");
		builder.addPostParam("userid", mUserid);
		// Replies are requested for the header report's curid, so mWorkReportBean must be set
		// before any page loads.
		builder.addPostParam("workreportid", mWorkReportBean.getCurid());
		builder.addPostParam("page", page);
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(),
						ApplicationUtil.getExecutor(getActivity()));
	}

	public View.OnClickListener mBackListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A BackWorkReportBean tag marks a reply row: the new reply targets that reply and is
			// prefilled with "@" + its B value + ":". Any other tag replies to the report itself,
			// including the header reply area, which gets no tag here.
			if (v.getTag() != null && v.getTag() instanceof BackWorkReportBean) {
				BackWorkReportBean bean = (BackWorkReportBean) v.getTag();
				// The title drops "详情" and gains "回复" in front, e.g. "周报详情" becomes "回复周报".
				String title = getArguments()
						.getString("arg_title_text")
						.replace("详情", "");
				BackWorkReportActivity.startAc(getActivity(), "回复" + title,
						mWorkReportBean.getCurid(), bean.getCurid(), "@"
								+ bean.getB() + ":");
			} else {
				String title = getArguments()
						.getString("arg_title_text")
						.replace("详情", "");
				BackWorkReportActivity.startAc(getActivity(), "回复" + title,
						mWorkReportBean.getCurid(), "");
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the praise broadcast that mParseCallback sends alongside ParseWorkReport,
			// but only when arg_id matches this report.
			if (intent.getAction().equals("com.caltavik.lingdangcrm.action.ParseWorkReport1")) {
				if (mWorkReportBean.getCurid().equals(
						intent.getStringExtra("arg_id"))) {
					// J is treated as a decimal count: "4" becomes "5", while a null or
					// non-numeric value resets to "1". K is then set to "yes", so mZhanListener
					// refuses a second praise.
					try {
						mWorkReportBean.setJ(""
								+ (Integer.parseInt(mWorkReportBean.getJ()) + 1));
					} catch (Exception e) {
						e.printStackTrace();
						mWorkReportBean.setJ("1");
					}
					mWorkReportBean.setK("yes");
					holder.zhanView.setText(mWorkReportBean.getJ());
				}
			} else if (intent.getAction().equals("com.caltavik.lingdangcrm.action.BackWorkReport1")) {
				if (mWorkReportBean.getCurid().equals(
						intent.getStringExtra("arg_id"))) {
					try {
						mWorkReportBean.setI(""
								+ (Integer.parseInt(mWorkReportBean.getI()) + 1));
					} catch (Exception e) {
						e.printStackTrace();
						mWorkReportBean.setI("1");
					}
					holder.backView.setText(mWorkReportBean.getI());
					BackWorkReportBean bean = (BackWorkReportBean) intent
							.getSerializableExtra("arg_bean");
					BackWorkReportBeanItem item = new BackWorkReportBeanItem(
							getActivity(), bean, mBackListener1);
					getList().add(0, item);
					getAdapter().notifyDataSetChanged();
				}
			}

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"com.caltavik.lingdangcrm.action.ParseWorkReport1");
		filter.addAction("com.caltavik.lingdangcrm.action.BackWorkReport1");
		// Paired with the unregister call in onDestroyView.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * Header views, filled once by setHeaderView and later written to by mReceiver.
	 */
	private ViewHolder holder;

	private void setHeaderView() {
		// The header reuses the row layout and is inflated without a parent; addHeaderView
		// attaches it to the list.
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.work_report_item, null);
		holder = new ViewHolder();
		holder.avatarView = (AsyncImageView) headView
				.findViewById(R.id.avatarView);
		holder.usernameView = (TextView) headView
				.findViewById(R.id.usernameView);
		holder.timeView = (TextView) headView.findViewById(R.id.timeView);
		holder.typeView = (TextView) headView.findViewById(R.id.typeView);

		holder.zjMarkView = (TextView) headView.findViewById(R.id.zjMarkView);
		holder.zjView = (TextView) headView.findViewById(R.id.zjView);

		holder.jihuaMarkView = (TextView) headView
				.findViewById(R.id.jihuaMarkView);
		holder.jihuaView = (TextView) headView.findViewById(R.id.jihuaView);

		holder.xindeMarkView = (TextView) headView
				.findViewById(R.id.xindeMarkView);
		holder.xindeView = (TextView) headView.findViewById(R.id.xindeView);

		holder.picView = (ImageView) headView.findViewById(R.id.picView);

		holder.backView = (TextView) headView.findViewById(R.id.backView);
		holder.zhanView = (TextView) headView.findViewById(R.id.zhanView);

		holder.chaosongView = (TextView) headView
				.findViewById(R.id.chaosongView);
		holder.jianView = (ImageView) headView.findViewById(R.id.jianView);

		holder.chaosongView.setVisibility(View.VISIBLE);
		holder.jianView.setVisibility(View.VISIBLE);

		holder.zhanParentView = headView.findViewById(R.id.zhanParentView);
		holder.backParentView = headView.findViewById(R.id.backParentView);

		holder.avatarView.setUrl(UrlConstant.getInstance().getPicUrl(
				getActivity(), mWorkReportBean.getA()));
		holder.usernameView.setText(mWorkReportBean.getB());
		holder.timeView.setText(mWorkReportBean.getD());

		String typestr = "日志";
		String zjMark = "今日工作总结";
		String jihuaMark = "明日工作计划";

		// E "2" switches to the weekly labels and "3" to the monthly ones. Any other value,
		// including "1", keeps the defaults set above.
		if (mWorkReportBean.getE().equals("2")) {
			typestr = "周报";
			zjMark = "本周工作总结";
			jihuaMark = "下周工作计划";
		} else if (mWorkReportBean.getE().equals("3")) {
			typestr = "月报";
			zjMark = "本月工作总结";
			jihuaMark = "下月工作计划";
		}
		holder.typeView.setText(typestr);

		holder.zjMarkView.setText(zjMark);
		holder.jihuaMarkView.setText(jihuaMark);

		String zj = mWorkReportBean.getF();
		String jihua = mWorkReportBean.getG();

		holder.zjView.setText(zj);
		holder.jihuaView.setText(jihua);

		// When H is empty, both its section and its label are hidden.
		if (Utils.isEmpty(mWorkReportBean.getH())) {
			holder.xindeMarkView.setVisibility(View.GONE);
			holder.xindeView.setVisibility(View.GONE);
		} else {
			holder.xindeMarkView.setVisibility(View.VISIBLE);
			holder.xindeView.setVisibility(View.VISIBLE);
			holder.xindeView.setText(mWorkReportBean.getH());
		}

		// The picture loads through the image fetcher only when a work image path exists;
		// otherwise its view is hidden.
		if (Utils.isEmpty(mWorkReportBean.getWorkimage())) {
			holder.picView.setVisibility(View.GONE);
		} else {
			System.out.println(UrlConstant.getInstance().getPicUrl(
					getActivity(), mWorkReportBean.getWorkimage()));
			holder.picView.setVisibility(View.VISIBLE);
			mImageFetcher.loadImage(UrlConstant.getInstance().getPicUrl(
					getActivity(), mWorkReportBean.getWorkimage()),
					holder.picView);
		}

		String backCntStr = mWorkReportBean.getI();
		String zhanCntStr = mWorkReportBean.getJ();

		// A count above zero is shown as a number; zero, a negative or an unparsable value shows
		// the "回复" label, e.g. "0" shows "回复" and "3" shows "3".
		try {
			int backCnt = Integer.parseInt(backCntStr);
			if (backCnt > 0) {
				holder.backView.setText(backCnt + "");
			} else {
				holder.backView.setText("回复");
			}
		} catch (Exception e) {
			holder.backView.setText("回复");
		}

		// No tag is set here, so mBackListener1 takes its reply-to-report branch.
		holder.backParentView.setOnClickListener(mBackListener1);

		try {
			int zhancnt = Integer.parseInt(zhanCntStr);
			if (zhancnt > 0) {
				holder.zhanView.setText(zhancnt + "");
			} else {
				holder.zhanView.setText("赞");
			}
		} catch (Exception e) {
			holder.zhanView.setText("赞");
		}
		// mZhanListener reads the bean from this tag, so the tag must be set before the listener
		// is attached.
		holder.zhanParentView.setTag(mWorkReportBean);
		holder.zhanParentView.setOnClickListener(mZhanListener);

		// Added as a list header, not to getList(), so it scrolls with the replies.
		mListView.addHeaderView(headView);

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

		View backParentView;

		TextView backView;

		View zhanParentView;

		TextView zhanView;

		TextView chaosongView;

		ImageView jianView;
	}

	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}

	/**
	 * Row clicks do nothing here, replacing the superclass behaviour of opening a report's detail
	 * screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		return;
	}
}
