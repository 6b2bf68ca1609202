/*
 * Loads the quick-create account form and builds the request that saves it. initData fetches the
 * form with quickcreate set to "quick". initSaveBuilder returns an unexecuted builder for a save
 * in "quick" mode, with its callback expecting a DetailModel.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class QuickCrtAccountsFragment extends CommCrtAccountsFragment {

	public static QuickCrtAccountsFragment newInstance(Bundle args) {
		QuickCrtAccountsFragment fr = new QuickCrtAccountsFragment();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void initData() {
		// Nothing loads until a user id is set and mInitFlg is false.
		if (mUserid != 0 && !mInitFlg) {
			mLoadingLayout.onLoadingStart();
			// A form model that is already held is replayed through the same callback, so no new
			// request is sent.
			if (mCrtModel != null) {
				mCallback.callback(mCrtModel);
			} else {
				mCallback.setBackType(CrtModel.class);
				HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
				builder.addPostParam("module", "Accounts");
				builder.addPostParam("action", "CreateView");
				builder.addPostParam("userid", mUserid);
				builder.addPostParam("Create", "true");
				builder.addPostParam("quickcreate", "quick");
				builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
			}
		}
	}

	@Override
	public HttpTaskBuilder initSaveBuilder() {
		mSaveCallback.setBackType(DetailModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Accounts");
		builder.addPostParam("action", "Save");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("mode", "quick");
		return builder;
	}
}
