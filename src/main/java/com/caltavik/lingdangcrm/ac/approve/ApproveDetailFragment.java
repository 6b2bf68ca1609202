/*
 * Shows the detail of a record under approval. initData posts a DetailView request for the bean's
 * module and record with approvepage set to yes. refreshViews turns on the activity's right menu
 * when the reply's list2 allows approval. From view creation until onDestroyView, an
 * ApproveReceiver built with this fragment listens for the OperApprove broadcast. doReceiver
 * closes the host activity. doSaveCallback merges a saved reply into the held model and sends an
 * EditCr broadcast.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.IntentFactory;
import com.caltavik.lingdangcrm.ac.comm.DetailFragment;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;
import com.caltavik.lingdangcrm.model.cr.CRDetailModel;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.receive.ApproveReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

public class ApproveDetailFragment extends DetailFragment {
	/**
	 * Read from arg_bean. While it is null, initData returns without loading.
	 */
	private ApproveBean mApproveBean;
	private ApproveReceiver mReceiver;
	
	public static ApproveDetailFragment newInstance(Bundle bundle){
		ApproveDetailFragment fr = new ApproveDetailFragment();
		fr.setArguments(bundle);
		return fr;
	}
	
	/**
	 * The receiver is registered here and unregistered in onDestroyView; both must use the same
	 * activity.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (getArguments() != null) {
			mApproveBean = (ApproveBean) getArguments().getSerializable("arg_bean");
		}
		
		mReceiver = new ApproveReceiver(this);
		//添加广播
		IntentFilter mIntentFilter = new IntentFilter("com.caltavik.lingdangcrm.action.OperApprove");
		getActivity().registerReceiver(mReceiver, mIntentFilter);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void refreshViews(Object entity){
		super.refreshViews(entity);
		
		// Returns when the detail or its list2 part is missing, which leaves the right menu
		// unchanged.
		if(mDetailModel == null || mDetailModel.result == null || mDetailModel.result.list2 == null){
			return;
		}
		
		OtherBean other = mDetailModel.result.list2;
		
		// The approve menu appears only for a case-insensitive "yes"; any other value leaves the
		// menu off.
		if(other.getApprovepermit().equalsIgnoreCase("yes")){
			MyBaseFragmentActivity ac = (MyBaseFragmentActivity) getActivity();
			ac.setRightMenu(true);
			ac.setRightText(getString(R.string.approve), View.GONE);
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}	
	
	public HttpTaskBuilder initSaveBuilder() {
		return null;
	}

	public void initData() {
		// Returns with no user id, with no bean, or once mAddViewFlg is set.
		if(mUserid == 0 || mApproveBean == null || mAddViewFlg){
			return;
		}
		
		mLoadingLayout.onLoadingStart();
		
		// A detail model that is already held is replayed through the callback instead of being
		// fetched again.
		if(mDetailModel != null){
			mCallback.callback(mDetailModel);
		} else {
			mCallback.setBackType(DetailModel.class);
			
			HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
			
			// The module name and the record id both come from the bean, so this screen can show
			// records from any module.
			builder.addPostParam("module", mApproveBean.getModulename());
			builder.addPostParam("action", "DetailView");
			builder.addPostParam("userid", mUserid);
			builder.addPostParam("record", mApproveBean.getCurid());
			builder.addPostParam("approvepage", "yes");
			
			builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(this.mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
		}
	}
	
	public void doSaveCallback(Object entity){
		// Any reply that is not a CRDetailModel, null included, ends in the generic error.
		if(!(entity instanceof CRDetailModel)){
			showError();
			return;
		}
		
		CRDetailModel model = (CRDetailModel)entity;

		// Only code 1 counts as success. On failure the server's msg is shown, or the generic
		// error when msg is empty.
		if(model == null || model.code != 1){
			if(Utils.isEmpty(model.msg)){
    			showError();
    		} else {
        		showMsg(model.msg);
    		}
		} else {
			// The three returned lists replace the held ones. A clone then becomes
			// mOldDetailModel, so later comparisons start from the saved state.
			mDetailModel.result.list = model.result.list;
			mDetailModel.result.list1 = model.result.list1;
			mDetailModel.result.list2 = model.result.list2;
			mOldDetailModel = (DetailModel)mDetailModel.clone();
			
			showSucc();				
			// Broadcasts list3 as the edited contact record, then marks the activity status as 1,
			// then refreshes the screen.
			saveCallback(model.result.list3);
			refresh();
		}
	}

	@Override
	public void saveCallback() {
		// The host is cast to ApproveDetailActivity. The null check covers a fragment that is no
		// longer attached.
		ApproveDetailActivity ac = (ApproveDetailActivity) getActivity();
		if(ac != null){
			ac.setStatus(1);
		}
	}
	
	public void saveCallback(ContactRecordsBean bean){
		this.sendBroad(bean);
		saveCallback();
	}

	private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				// Opens the related list for the clicked item, titled with the 相关 prefix and with
				// this record's id passed as arg_account_id. Any exception, such as a failed cast,
				// is printed and the click is ignored.
				RIBean item = (RIBean) parent.getAdapter().getItem(position);
				Intent intent = IntentFactory.newInstance().crtIntent(item, getActivity());
				intent.putExtra("arg_title_text",	"相关"+item.getTitle());
				intent.putExtra("arg_account_id", mApproveBean.getCurid());
				getActivity().startActivity(intent);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	public AdapterView.OnItemClickListener getPiItemClick(){
		return mPiItemClick;
	}
	
	private void sendBroad(ContactRecordsBean bean) {
		Intent intent = new Intent("com.caltavik.lingdangcrm.action.EditCr");
		// The saved contact record bean travels under arg_bean, and the broadcast is sent from the
		// application object.
		intent.putExtra("arg_bean", bean);
		MyBaseApplication.mApp.sendBroadcast(intent);
	}
	
	public void gotoOper(){
		ApproveOperActivity.startAc(getActivity(), mApproveBean);
	}

	public void doReceiver() {
		getActivity().finish();
	}
}
