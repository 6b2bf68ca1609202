/*
 * Lets the user pick one approval step for a record and submit it with a remark. onCreateView
 * reads the ApproveBean from the "arg_bean" argument and binds the views, then initData posts an
 * ApproveStep request whose reply goes through mCallback to refreshViews, which adds one
 * UIApproveView per step to the step container. Tapping a step runs mClickListener, which unchecks
 * every row, checks the tapped one and copies its approval status into the shared mInfoBean. Save
 * posts SaveApproveLog with that status and the remark, and on success broadcasts an action and
 * finishes the activity.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;
import com.caltavik.lingdangcrm.model.approve.ApproveDetailBean;
import com.caltavik.lingdangcrm.model.approve.ApproveDetailModel;
import com.caltavik.lingdangcrm.model.approve.ApproveInfoBean;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.ui.LoadingLayout.OnRefreshLoadingListener;
import com.caltavik.lingdangcrm.ui.detail.UIApproveView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ApproveOperFragment extends MyBaseFragment implements OnClickListener{
	private LoadingLayout mLoadingLayout;
	private ApproveDetailModel mModel;
	private ApproveInfoBean mInfoBean;
	private ApproveBean mApproveBean;
	
	private EditText mMarkView;
	private LinearLayout mApproveView;
	
	private List<UIApproveView> mViewList;

	/**
	 * The bundle should carry an ApproveBean under "arg_bean"; without it initData returns at once
	 * and no steps load.
	 */
	public static ApproveOperFragment newInstance(Bundle args){
		ApproveOperFragment fr = new ApproveOperFragment();
		fr.setArguments(args);
		return fr;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_approve_oper, container, false);
		if(getArguments() != null){
			this.mApproveBean = (ApproveBean) getArguments().getSerializable("arg_bean");
		}
		// Created before initData so that refreshViews has a list to add rows to.
		mViewList = new ArrayList<UIApproveView>();
		this.findViews(rootView);
		this.initData();
		return rootView;
	}
	private void findViews(View rootView){
		mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
		mMarkView = (EditText) rootView.findViewById(R.id.markView);
		mApproveView = (LinearLayout) rootView.findViewById(R.id.approveView);
		
		rootView.findViewById(R.id.saveView).setOnClickListener(this);
		rootView.findViewById(R.id.cancelView).setOnClickListener(this);
		
		// The loading layout's retry runs initData again, which re-requests only if no successful
		// model is held.
		mLoadingLayout.setOnRefreshLoadingListener(new OnRefreshLoadingListener() {
			@Override
			public void onRefreshLoadingListener() {
				initData();
			}
		});
	}
	private void initData(){
		// With no user id or no bean, nothing is requested and the loading layout is left as it
		// is.
		if(mUserid == 0 || mApproveBean == null){
			return;
		}
		// A model that has already loaded is fed back through the same callback instead of being
		// requested again; a failed one is asked for again.
		if(mModel != null && mModel.code == 1){
			mCallback.callback(mModel);
		}else{
			mLoadingLayout.onLoadingStart();
			
			// Sets the class the reply is parsed into; refreshViews treats any other result type
			// as a failure.
			mCallback.setBackType(ApproveDetailModel.class);
			HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
			builder.addPostParam("module", "Approve");
			builder.addPostParam("action", "ApproveStep");
			builder.addPostParam("userid", mUserid);
			builder.addPostParam("fld_module", mApproveBean.getModulename());
			builder.addPostParam("record", mApproveBean.getCurid());
			builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity()
					.getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
		}
	}
	private void refreshViews(Object entity){
		// Any other result type, including null, counts as a failed load.
		if(!(entity instanceof ApproveDetailModel)){
			mLoadingLayout.onLoadingFail();
			return;
		}
		mModel = (ApproveDetailModel) entity;
		
		if(mModel ==null || mModel.code != 1){
			mLoadingLayout.onLoadingFail();
			if(!Utils.isEmpty(mModel.msg)){
				mLoadingLayout.setErrorText(mModel.msg);
			}
			return;
		}
		// An empty step list adds no rows, but mCallback has already marked loading as successful.
		if(mModel.result == null || mModel.result.list == null || mModel.result.list.size() <= 0){
			return;
		}
		// This one bean is handed to every row and later carries the chosen status to doSaveOper.
		mInfoBean = mModel.result.list1;
		int i = 0;
		for(ApproveDetailBean detailBean : mModel.result.list){
			// A divider goes before every row except the first, so three steps give five children:
			// step, divider, step, divider, step.
			if(i > 0){
				mApproveView.addView(LayoutInflater.from(getActivity()).inflate(R.layout.div, null));
			}
			UIApproveView aView = (UIApproveView) LayoutInflater.from(getActivity()).inflate(R.layout.approve_detail, null);
			aView.init(detailBean, mInfoBean, mClickListener);
			mApproveView.addView(aView);
			mViewList.add(aView);
			i++;
		}
	}
	private JsonCallback mCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
			// Success is signalled first; refreshViews may then switch the layout to its failure
			// state.
			mLoadingLayout.onLoadingSuccess();
			refreshViews(entity);
		}

		@Override
		public void onHasAnyException(Throwable e) {
			mLoadingLayout.onLoadingFail();
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancelView){
			getActivity().finish();
		}else if(v.getId() == R.id.saveView){
			doSaveOper();
		}
	}
	private void doSaveOper(){
		// Status stays null or 0 until a step is tapped, which is when mClickListener copies it
		// in. Without loaded steps there is no bean yet.
		if(mInfoBean == null || mInfoBean.getApprovestatus() == null || mInfoBean.getApprovestatus() == 0){
			MessageUtil.showShortToast(getActivity(), "还没有选择审批步骤");
			return;
		}
		// The progress shown here is cleared by hidden() in mSaveCallback on every outcome.
		this.show("审批", "审批提交中...");
		
		mSaveCallback.setBackType(BasicDataModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Approve");
		builder.addPostParam("action", "SaveApproveLog");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("record", mApproveBean.getCurid());
		builder.addPostParam("approveid", mInfoBean.getApproveid());
		builder.addPostParam("stepid", mInfoBean.getStepid());
		builder.addPostParam("fld_module", mApproveBean.getModulename());
		builder.addPostParam("approvestatus", mInfoBean.getApprovestatus());
		// The remark is sent as typed and may be empty.
		builder.addPostParam("description", mMarkView.getText().toString());
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mSaveCallback).executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}
	// Only one approve step can be checked at a time
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only taps on step rows act; each row keeps its ApproveDetailBean as its tag.
			if(v instanceof UIApproveView){
				for(UIApproveView uiView : mViewList){
					ApproveDetailBean bean = (ApproveDetailBean) uiView.getTag();
					bean.setChecked("unchecked");
					uiView.update(bean, mInfoBean);
				}
				ApproveDetailBean dBean = (ApproveDetailBean) v.getTag();
				dBean.setChecked("checked");
				((UIApproveView)v).update(dBean, mInfoBean);
				// This copy is what doSaveOper later checks and sends as approvestatus.
				mInfoBean.setApprovestatus(dBean.getApprovestatus());
			}
		}
	};
	JsonCallback mSaveCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
			hidden();
			// A reply of any other type gets the generic failure toast.
			if(!(entity instanceof BasicDataModel)){
				MessageUtil.showShortToast(getActivity(), "审批失败");
				return;
			}
			BasicDataModel model = (BasicDataModel) entity;
			// Any code other than 1 shows the server message, or the generic failure text if the
			// message is empty.
			if(model.code != 1){
				if(!Utils.isEmpty(model.msg)){
					MessageUtil.showShortToast(getActivity(), model.msg);
				}else{
					MessageUtil.showShortToast(getActivity(), "审批失败");
				}
				return;
			}
			MessageUtil.showShortToast(getActivity(), "审批成功");
			// The broadcast goes out before finish, while getActivity() still returns the
			// activity.
			saveCallback();
			getActivity().finish();
		}

		@Override
		public void onHasAnyException(Throwable e) {
			e.printStackTrace();
			hidden();
			MessageUtil.showShortToast(getActivity(), "审批失败");
		}
	};
	public void saveCallback(){
		// Receivers listening for this action learn that an approval was saved.
		getActivity().sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.OperApprove"));
	}
}
