/*
 * Lists the potentials related to the record given in arg_account_id. sendService posts a Related
 * request, and mCallback parses the reply as a PotentialsModel for refreshListView. That method
 * resets permissions, pop titles and the search hint, appends list1 and scrolls to mSelPos. A
 * PotentialsReceiver built with this fragment listens for add and edit actions. onReceiverOper
 * keeps the first visible row in mSelPos, so the next load can scroll back to it.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.potentials.PotentialsModel;
import com.caltavik.lingdangcrm.receive.PotentialsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class RiPotentialsFragment extends CommPotentialsFragment<PotentialsModel>{
	private PotentialsReceiver mReceiver;
	
	public static Fragment newInstance(Bundle args) {
		RiPotentialsFragment fragment = new RiPotentialsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same add and edit actions are registered on the activity as in the main list.
		// onDestroyView unregisters them once.
		mReceiver=new PotentialsReceiver(this);
		IntentFilter filter=new IntentFilter("com.caltavik.lingdangcrm.action.AddPotentials");
		filter.addAction("com.caltavik.lingdangcrm.action.EditPotentials");
		getActivity().registerReceiver(mReceiver, filter);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check, together with clearing the field, makes sure the receiver is
		// unregistered only once.
		if(mReceiver!=null){
			getActivity().unregisterReceiver(mReceiver);
			mReceiver=null;
		}
	}
	@Override
	public void onReceiverOper() {
		// Before the list view exists, mSelPos keeps its old value.
		if(mListView!=null){
			mSelPos=mListView.getFirstVisiblePosition();
		}
	}
	/**
	 * The page argument is not sent. The Related request carries no page, view or search value,
	 * only the record in arg_account_id, and the loading layout shows on every call.
	 */
	protected void sendService(int page){
			mLoadingLayout.onLoadingStart();
			mCallback.setBackType(PotentialsModel.class);
	        HttpTaskBuilder builder=new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
	        builder.addPostParam("module", "Potentials");
	        builder.addPostParam("action", "Related");
	        builder.addPostParam("userid", mUserid);
	        builder.addPostParam("accountid", getArguments().getString("arg_account_id"));
	        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
	        .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}
	protected void refreshListView(PotentialsModel listModel) {
		// If the model or its result is missing, the list stays as it was.
		if(listModel==null||listModel.result==null){
			return;
		}
		// Permissions and pop titles are reset on every reply, because this request has no pages.
		if(listModel.result.list2!=null){
			setPermit(listModel.result.list2);
		}
		
		if(listModel.result.list!=null){
			setPopTitle(listModel.result.list);
		}
		
		mSearchText.setHint(listModel.result.str);
		
		appendListItems(listModel.result.list1,true);
		
		getAdapter().notifyDataSetChanged();
		
		// This method never resets mSelPos after scrolling, so later loads go back to the row
		// saved by the last onReceiverOper.
		mListView.setSelection(mSelPos);
	}
}
