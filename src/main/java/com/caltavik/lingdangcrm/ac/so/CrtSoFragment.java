/*
 * Fetches the sales-order create form and builds its save request. initData either replays a
 * cached mCrtModel through mCallback or posts a SalesOrder/CreateView request. initSaveBuilder
 * returns a SalesOrder/Save request in create mode, and the reply to that save is parsed as a
 * DetailModel.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class CrtSoFragment extends CommCrtSoFragment{

	public static CrtSoFragment newInstance(Bundle args) {
        CrtSoFragment fragment = new CrtSoFragment();
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initData() {
		// Skipped when no user id is set or the form is already initialised.
		if (mUserid == 0 || mInitFlg)
			return;

		mLoadingLayout.onLoadingStart();

		// A cached model goes straight to the callback with no request; the loading state has
		// already been started above.
		if (mCrtModel != null) {
			mCallback.callback(mCrtModel);
			return;
		}

		mCallback.setBackType(CrtModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(
				UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "SalesOrder");
		builder.addPostParam("action", "CreateView");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("Create","true");

		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(),
						ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	public HttpTaskBuilder initSaveBuilder() {
		// Sets the reply type on the save callback before the request is built.
		mSaveCallback.setBackType(DetailModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(
				UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "SalesOrder");
		builder.addPostParam("action", "Save");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("mode", "create");

		// Returned without being sent, so form fields can still be added before it runs.
		return builder;
	}
}
