/*
 * Loads the paged list of all work reports, filtered by view id and search text. sendService posts
 * action index with mViewId, mSearchContent and the page. refreshListView updates the paging flag,
 * the first-page permission and popup data, the search hint and the appended rows. The view id
 * starts as "ALL" and is copied to the hosting activity so that both agree. Tapping an avatar
 * opens UserReprotActivity for the bean held in that view's tag.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.MyBasePopupFragmentActivity;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.model.workreport.WorkReportListModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class WorkReportFragment extends CommWorkReportFragment<WorkReportListModel> {
	private boolean mHadMoreFlg = false;

	/**
	 * The view's tag must hold a WorkReportBean. The title comes from this screen's arguments, and
	 * UserReprotActivity puts the bean's B value in front of it.
	 */
	private View.OnClickListener mAvatarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WorkReportBean bean = (WorkReportBean) v.getTag();
			UserReprotActivity.startAc(getActivity(), getArguments().getString("arg_title_text"), bean);
		}
	};

	public static Fragment newInstance(Bundle args) {
		WorkReportFragment fr = new WorkReportFragment();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every list opens on the "ALL" view. The cast below requires the host to be a
		// MyBasePopupFragmentActivity.
		mViewId = "ALL";
		// the activity ticks its own view id in the views popup
		((MyBasePopupFragmentActivity) getActivity()).mViewId = mViewId;
	}

	@Override
	protected void refreshListView(WorkReportListModel listModel) {
		if (listModel != null && listModel.result != null) {
			// Only "yes", in any letter case, turns on paging.
			if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
				mHadMoreFlg = true;
			} else {
				mHadMoreFlg = false;
			}

			// Only the first page carries the permission and popup lists.
			if (listModel.result.curpagenum == FIRST_PAGE) {
				if (listModel.result.list2 != null) {
					setPermit(listModel.result.list2);
				}

				if (listModel.result.list != null) {
					setPopTitle(listModel.result.list);
				}
			}

			// Rows from each page are appended after the hint update, and the adapter is then told
			// the data changed.
			mSearchText.setHint(listModel.result.str);
			appendListItems(listModel.result.list1, false);
			getAdapter().notifyDataSetChanged();
			if (listModel.result.curpagenum == FIRST_PAGE) {
				mListView.setSelection(0);
			}
		}
	}

	@Override
	protected void sendService(int page) {
		if (page == FIRST_PAGE) {
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(WorkReportListModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "WorkReport");
		builder.addPostParam("action", "index");
		builder.addPostParam("userid", mUserid);
		// The search text and the view id are sent together, so a search stays within the selected
		// view.
		builder.addPostParam("searchcontent", mSearchContent);
		builder.addPostParam("viewid", mViewId);
		builder.addPostParam("page", page);

		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	public View.OnClickListener getAvatarListener() {
		// The avatar taps are wired through this listener.
		return mAvatarListener;
	}

	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}
}
