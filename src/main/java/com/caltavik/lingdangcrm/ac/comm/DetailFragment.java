package com.caltavik.lingdangcrm.ac.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.caltavik.framework.util.GsonUtil;
import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.util.Utils;

/**
 * Base of a detail screen: shows the record's blocks read-only and its related lists, edits them in
 * place (setEditable), saves them (save, mode edit) and cancels an edit (refresh).
 * Subclasses set their bean (and receiver) before calling super.onCreateView, load in initData
 * (replaying mDetailModel when it is held) and build the save request.
 */
public abstract class DetailFragment extends CommFragment {

	/**
	 * The record as shown; the field views write their edits into its beans.
	 */
	protected DetailModel mDetailModel;

	/**
	 * The record as last loaded or saved; refresh() shows it again, discarding edits.
	 */
	protected DetailModel mOldDetailModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_crt_detail,
				container, false);
		mLoadingLayout = (LoadingLayout) rootView
				.findViewById(R.id.loading_layout);
		mDetailView = (LinearLayout) rootView.findViewById(R.id.detail_content);
		mLoadingLayout
				.setOnRefreshLoadingListener(new LoadingLayout.OnRefreshLoadingListener() {

					@Override
					public void onRefreshLoadingListener() {
						initData();
					}
				});
		initData();
		return rootView;
	}

	/**
	 * 相关信息 item click
	 */
	public abstract AdapterView.OnItemClickListener getPiItemClick();

	@Override
	public void refreshViews(Object entity) {
		if (getActivity() == null) {
			return;
		}
		DetailModel model = (entity instanceof DetailModel) ? (DetailModel) entity : null;
		if (model != null && model.code == 1 && model.result != null) {
			mDetailModel = model;
			if (mOldDetailModel == null) {
				mOldDetailModel = copy(model);
			}
			mDetailView.removeAllViews();
			if (model.result.list != null) {
				for (BlockLabelInfo blockInfo : model.result.list) {
					addBlockView(blockInfo, model.result.list);
				}
			}
			if (model.result.list1 != null && model.result.list1.size() > 0) {
				addPIView(model.result.list1, getPiItemClick());
			}
			if (model.result.list2 != null
					&& "yes".equalsIgnoreCase(model.result.list2.getEditpermit())) {
				((MyBaseFragmentActivity) getActivity()).setRightMenu(true);
			}
			mInitFlg = true;
		} else {
			mLoadingLayout.onLoadingFail();
			if (model != null && !Utils.isEmpty(model.msg)) {
				mLoadingLayout.setErrorText(model.msg);
			}
		}
	}

	@Override
	public void doSaveCallback(Object entity) {
		if (!(entity instanceof DetailModel)) {
			showError();
		} else {
			DetailModel model = (DetailModel) entity;
			if (model.code == 1) {
				// The saved record replaces the shown one and becomes the new baseline.
				if (model.result != null) {
					mDetailModel.result.list = model.result.list;
					mDetailModel.result.list1 = model.result.list1;
					mDetailModel.result.list2 = model.result.list2;
				}
				mOldDetailModel = (DetailModel) mDetailModel.clone();
				showSucc();
				saveCallback();
				refresh();
			} else if (Utils.isEmpty(model.msg)) {
				showError();
			} else {
				showMsg(model.msg);
			}
		}
	}

	/**
	 * Shows the record as last loaded or saved again, in browse mode: edits made since are dropped.
	 */
	public void refresh() {
		if (mOldDetailModel != null) {
			mDetailModel = copy(mOldDetailModel);
		}
		initData();
	}

	/**
	 * The record was changed elsewhere (edit broadcast): load it again from the server.
	 */
	public void onReceiveOper() {
		mDetailModel = null;
		mOldDetailModel = null;
		initData();
	}

	/**
	 * A copy sharing no beans, so edits to one leave the other as it was.
	 */
	private DetailModel copy(DetailModel model) {
		return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(model),
				DetailModel.class);
	}

	@Override
	public void showDialog() {
		show("修改记录", "修改记录提交中");
	}

	@Override
	public void showError() {
		showMsg("修改记录失败");
	}

	@Override
	public void showSucc() {
		showMsg("修改记录成功");
	}
}
