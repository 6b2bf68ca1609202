package com.caltavik.lingdangcrm.ac.potentials;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.potentials.PotentialsModel;
import com.caltavik.lingdangcrm.receive.PotentialsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class PotentialsFragment extends CommPotentialsFragment<PotentialsModel>{
	private PotentialsReceiver mReceiver;
	
	/**
	 * Starts false, so hasMorePage reports no further page until a response says otherwise. Each
	 * response overwrites it from havenextpage.
	 */
	private boolean mHadMoreFlg=false;
	
	public static Fragment newInstance(Bundle args) {
		PotentialsFragment fragment = new PotentialsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered on the host activity for both add and edit actions, so this
		// list hears about potentials created or changed elsewhere. It is unregistered once in
		// onDestroyView, and mReceiver is cleared.
		mReceiver=new PotentialsReceiver(this);
		IntentFilter filter=new IntentFilter("com.caltavik.lingdangcrm.action.AddPotentials");
		filter.addAction("com.caltavik.lingdangcrm.action.EditPotentials");
		getActivity().registerReceiver(mReceiver, filter);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mReceiver!=null){
			getActivity().unregisterReceiver(mReceiver);
			mReceiver=null;
		}
	}
	protected void sendService(int page){
		// Only the first page shows the full loading layout. Later pages load while the current
		// rows stay visible.
		if(page==FIRST_PAGE){
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(PotentialsModel.class);
        HttpTaskBuilder builder=new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Potentials");
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("query", "true");
        builder.addPostParam("viewid", mViewId);
        builder.addPostParam("searchcontent", mSearchContent);
        builder.addPostParam("page", page);
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
        .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}
	protected void refreshListView(PotentialsModel listModel) {
		if(listModel==null||listModel.result==null){
			return;
		}
		
		// The match ignores case, so "yes" or "YES" both mean another page exists. Any other value
		// ends paging.
		if(listModel.result.havenextpage.equalsIgnoreCase("yes")){
			mHadMoreFlg=true;
		}
		else{
			mHadMoreFlg=false;
		}
		
		// Permissions and popup titles are read only from the first page's response.
		if(listModel.result.curpagenum==FIRST_PAGE){
			if(listModel.result.list2!=null){
				setPermit(listModel.result.list2);
			}
			if(listModel.result.list!=null){
				setPopTitle(listModel.result.list);
			}
		}
		
		mSearchText.setHint(listModel.result.str);
		
		appendListItems(listModel.result.list1,true);
		
		getAdapter().notifyDataSetChanged();
		
		// A first page goes back to the position kept at a broadcast reload (the top without one).
		// Later pages leave the view where it is, as mSelPos is then -1.
		if(listModel.result.curpagenum==FIRST_PAGE){
			mListView.setSelection(Math.max(mSelPos, 0));
			mSelPos = -1;
		}
		else{
			mListView.setSelection(mSelPos);
		}
	}
	
	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}

	
}
