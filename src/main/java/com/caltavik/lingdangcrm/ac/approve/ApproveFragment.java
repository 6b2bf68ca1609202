/*
 * Paged list of approval records for one type code (see mType). sendService posts an Approve index
 * request for a page and type. refreshListView takes the parsed ApproveModel, updates the flag
 * that hasMorePage reports, and appends wrapped items. A tap opens ApproveDetailActivity. An
 * OperApprove broadcast receiver is registered from view creation until onDestroyView, and
 * doReceiver reloads the list from page 1.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.MyPageItemListFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.approve.items.ApproveBeanItem;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;
import com.caltavik.lingdangcrm.model.approve.ApproveModel;
import com.caltavik.lingdangcrm.receive.ApproveReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;

public class ApproveFragment extends MyPageItemListFragment<ApproveModel> {
	/**
	 * Mirrors havenextpage from the latest reply, so load-more stops once the server reports no
	 * further page.
	 */
	private boolean mHadMoreFlg = false;
	/**
	 * Stays 2 when the fragment has no arguments.
	 */
	private Integer mType = 2;// 1待审批 2已审批 3一个月内
	private ApproveReceiver mReceiver;

	public static ApproveFragment newInstance(Integer type){
		ApproveFragment fr = new ApproveFragment();
		Bundle args = new Bundle();
	    args.putInt("type", type);
	    fr.setArguments(args);
		return fr;
	}
	
	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_approve;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(getList() == null){
			return;
		}
		
		// The click position is used directly as an index into getList().
		ApproveBeanItem item = (ApproveBeanItem) getList().get(position);
		if(item == null){
			return;
		}

		ApproveBean bean = item.getApproveBean();
		
		// The title is the module title with the 详情 suffix added.
		ApproveDetailActivity.startAc(getActivity(), bean.getModuletitle()+"详情", bean);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Bundle.getInt gives 0 when "type" is absent, so mType would become 0 rather than
			// keeping its default of 2.
			mType = getArguments().getInt("type");
		}
		
		mReceiver = new ApproveReceiver(this);
		//添加广播
		IntentFilter mIntentFilter = new IntentFilter("com.caltavik.lingdangcrm.action.OperApprove");
		getActivity().registerReceiver(mReceiver, mIntentFilter);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}	

	protected void refreshListView(ApproveModel listModel) {
		if(listModel == null || listModel.result == null){
			return;
		}
		
		// Only a case-insensitive "yes" keeps paging on; any other value clears the flag.
		if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
			mHadMoreFlg = true;
		} else {
			mHadMoreFlg = false;
		}
		
		// An empty first page shows the no-records state. An empty later page falls to the else
		// branch and adds nothing.
		if (listModel.result.curpagenum == FIRST_PAGE
				&& (listModel.result.list == null || listModel.result.list
						.size() <= 0)) {
			mLoadingLayout.onLoadingFail();
			mLoadingLayout.setErrorText("暂时没有记录");
		} else {
			// Items are appended only when the list holds ApproveBean elements; a later page may
			// come empty or without a list.
			if (listModel.result.list != null && listModel.result.list.size() > 0
					&& listModel.result.list.get(0) instanceof ApproveBean) {
				// Passing false means setOldList is not called on this path.
				appendListItems(listModel.result.list, false);
				getAdapter().notifyDataSetChanged();
				if (listModel.result.curpagenum == FIRST_PAGE) {
					// After a first-page load the list scrolls back to the top.
					mListView.setSelection(0);// 刷新到第一项
				}
			}
		}
	}
	
	private void appendListItems(ArrayList<ApproveBean> list, boolean flg){
		if(list == null || list.size() <= 0){
			return;
		}
		
		for(int i=0, n=list.size(); i < n; i++){
			// Each bean is wrapped with the current type code, so every item knows which tab it
			// belongs to.
			getList().add(new ApproveBeanItem(list.get(i), mType));
		}
		
		if(flg){
			setOldList();
		}
	}
	
	protected void sendService(int page) {
		// Only page 1 shows the loading spinner; later pages append quietly.
		if(page == FIRST_PAGE){
			//第一页时要显示圆圈
			mLoadingLayout.onLoadingStart();
		}
		
		mCallback.setBackType(ApproveModel.class);
		
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		
		builder.addPostParam("module", "Approve");
		builder.addPostParam("action", "index");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("page", page);
		// The type code is sent as approveresult, which selects which set of records the server
		// returns.
		builder.addPostParam("approveresult", mType);
		
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(this.mCallback)
			.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

	public boolean hasMorePage() {
		return mHadMoreFlg;
	}

	//重新查询数据--广播回调
	public void doReceiver() {
		// The list is cleared before page 1 is reloaded so that the refresh does not duplicate
		// items; getListData also sets the page back to 1, so load-more goes on from page 2.
		getList().clear();
		getListData(FIRST_PAGE);
		
		if (mType.intValue() != 1 && mType.intValue() != 2) {
			mType.intValue();
		}
	}
}
