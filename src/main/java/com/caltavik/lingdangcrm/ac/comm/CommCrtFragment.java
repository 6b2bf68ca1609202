/*
 * Shows the create-record form and handles the reply to saving it. The inflated layout supplies a
 * loading layout and a detail container. initData, given by subclasses, loads the form, and
 * refreshViews turns a loaded CrtModel with code 1 into block views, then makes them editable.
 * After save in the parent class, doSaveCallback closes the activity on code 1 or toasts the
 * reply's message.
 */
package com.caltavik.lingdangcrm.ac.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.Utils;

public abstract class CommCrtFragment extends CommFragment {

	protected CrtModel mCrtModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A custom layout id of 0 falls back to the default create-detail layout.
		final View rootView = inflater.inflate(
				(getCustomLayoutResId() == 0) ? R.layout.fragment_crt_detail
						: getCustomLayoutResId(), container, false);
		findViews(rootView);
		initData();
		return rootView;
	}

	private void findViews(View rootView) {
		mLoadingLayout = (LoadingLayout) rootView
				.findViewById(R.id.loading_layout);
		mDetailView = (LinearLayout) rootView.findViewById(R.id.detail_content);
		mLoadingLayout
				.setOnRefreshLoadingListener(new LoadingLayout.OnRefreshLoadingListener() {

					@Override
					public void onRefreshLoadingListener() {
						// Retrying from the loading layout's error state reruns the same load.
						initData();
					}
				});
	}

	@Override
	public void doSaveCallback(Object entity) {
		if (!(entity instanceof DetailModel)) {
			showError();
		} else {
			DetailModel model = (DetailModel) entity;
			if (model != null && model.code == 1) {
				showSucc();
				saveCallback();
				// Success closes the screen right after the subclass's saveCallback has run.
				getActivity().finish();
			} else {
				if (Utils.isEmpty(model.msg)) {
					showError();
				} else {
					showMsg(model.msg);
				}
			}
		}
	}

	@Override
	public void refreshViews(Object entity) {
		if (getActivity() != null) {
			if (entity instanceof CrtModel) {
				// Old blocks are cleared first, so a reload does not show them twice.
				mDetailView.removeAllViews();
				mCrtModel = (CrtModel) entity;
				if (mCrtModel != null && mCrtModel.code == 1) {
					if (mCrtModel.result.list != null) {
						for (BlockLabelInfo blockInfo : mCrtModel.result.list) {
							addBlockView(blockInfo, mCrtModel.result.list);
						}
					}
					// Editing is enabled only after every block view exists, because setEditable
					// walks the current view tree.
					setEditable();
					mInitFlg = true;
				} else {
					mLoadingLayout.onLoadingFail();
					if (!Utils.isEmpty(mCrtModel.msg)) {
						mLoadingLayout.setErrorText(mCrtModel.msg);
					}
				}
			}
		}
	}

	@Override
	public void showDialog() {
		show("新增记录", "新增记录提交中");
	}

	@Override
	public void showError() {
		showMsg("新增记录失败");
	}

	@Override
	public void showSucc() {
		showMsg("新增记录成功");
	}
}
