/*
 * Loads the paged list of one user's reports. sendService posts action UserSearch with the page
 * number and the arg_id from the arguments. refreshListView takes the parsed WorkReportListModel,
 * sets hasMorePage from havenextpage and appends each page's list1 rows.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.workreport.WorkReportListModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class UserWorkReportFragment extends CommWorkReportFragment<WorkReportListModel> {

	private boolean mHadMoreFlg = false;

	public static Fragment newInstance(Bundle args) {
		UserWorkReportFragment fr = new UserWorkReportFragment();
		fr.setArguments(args);
		return fr;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_user_workreport;
	}

	@Override
	protected void refreshListView(WorkReportListModel listModel) {
		if (listModel != null && listModel.result != null) {
			// The flag is true only for "yes" in any letter case; any other value means there are
			// no more pages.
			if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
				mHadMoreFlg = true;
			} else {
				mHadMoreFlg = false;
			}

			// Only the first page sets the permissions and the popup titles.
			if (listModel.result.curpagenum == FIRST_PAGE) {
				if (listModel.result.list2 != null) {
					setPermit(listModel.result.list2);
				}
				if (listModel.result.list != null) {
					setPopTitle(listModel.result.list);
				}
			}

			// The search hint is refreshed from str on every page.
			mSearchText.setHint(listModel.result.str);
			appendListItems(listModel.result.list1, false);
			getAdapter().notifyDataSetChanged();
			if (listModel.result.curpagenum == FIRST_PAGE) {
				// The first page scrolls back to the top, which later pages don't.
				mListView.setSelection(0);
			}

		}
	}

	@Override
	protected void sendService(int page) {
		// The loading view appears only for the first page, so later pages load under the rows
		// already shown.
		if (page == FIRST_PAGE) {
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(WorkReportListModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "WorkReport");
		builder.addPostParam("action", "UserSearch");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("page", page);
		builder.addPostParam("usersearchid", getArguments().getString("arg_id"));
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	public View.OnClickListener getAvatarListener() {
		// No avatar handler is set on this screen, unlike WorkReportFragment, which opens a user's
		// reports from the avatar.
		return null;
	}

	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}
}
