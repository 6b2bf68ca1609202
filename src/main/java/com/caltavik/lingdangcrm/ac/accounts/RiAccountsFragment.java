/*
 * Shows the accounts related to the record whose id is in "arg_account_id". Add and edit
 * broadcasts are caught by an AccountsReceiver bound to this fragment. onReceiverOper saves the
 * current scroll position, and refreshListView goes back to it after the reload.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.accounts.AccountsModel;
import com.caltavik.lingdangcrm.receive.AccountsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class RiAccountsFragment extends CommAccountsFragment<AccountsModel> {
	private AccountsReceiver mReceiver;

	public static Fragment newInstance(Bundle args) {
		RiAccountsFragment fragment = new RiAccountsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver gets this fragment, so it can reach its hooks.
		mReceiver = new AccountsReceiver(this);
		// Listens for add and edit broadcasts so the list can reload. It is paired with the
		// unregister call in onDestroyView.
		IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.AddAccounts");
		filter.addAction("com.caltavik.lingdangcrm.action.EditAccounts");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check skips unregistering when nothing was registered. Clearing the field stops
		// a second unregister.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	protected void sendService(int page) {
		// page is not sent. Every call reloads the whole related list of the record in
		// arg_account_id and shows the loading layout.
		mLoadingLayout.onLoadingStart();
		mCallback.setBackType(AccountsModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Accounts");
		builder.addPostParam("action", "Related");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("accountid", getArguments().getString("arg_account_id"));
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	protected void refreshListView(AccountsModel listModel) {
		// list2 sets permissions and list sets the popup title. list1 holds the account rows, and
		// these are always appended with flg true.
		if (listModel != null && listModel.result != null) {
			if (listModel.result.list2 != null) {
				setPermit(listModel.result.list2);
			}
			if (listModel.result.list != null) {
				setPopTitle(listModel.result.list);
			}
			mSearchText.setHint(listModel.result.str);
			appendListItems(listModel.result.list1, true);
			getAdapter().notifyDataSetChanged();
			// Unlike the paged picker, this always goes back to mSelPos, which onReceiverOper sets
			// before a reload.
			mListView.setSelection(mSelPos);
		}
	}

	@Override
	public void onReceiverOper() {
		// The first visible row is kept only while the list view exists; otherwise mSelPos keeps
		// its earlier value.
		if (mListView != null) {
			mSelPos = mListView.getFirstVisiblePosition();
		}
	}

}
