/*
 * Lets the user pick one account from a searchable, paged list and hands the choice back to the
 * screen that asked for it. sendService posts the search text, the page number and the
 * noprfiledata flag. refreshListView takes the reply, stores whether another page exists for
 * hasMorePage, adds each account as a list item and sets the scroll position. onItemClick copies
 * the chosen account into the FieldBean from the arguments. It returns that bean as the activity
 * result, broadcasts it and finishes the activity.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.items.PopAccountBeanItem;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.accounts.PopAccountsModel;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class PopAccountsFragment extends CommAccountsFragment<PopAccountsModel> {
	/**
	 * Field that is filled in on selection; it comes from the "arg_bean" argument and is sent back
	 * under the same key.
	 */
	private FieldBean mFieldBean;

	private boolean mNoprfiledata = false;

	private boolean mHadMoreFlg = false;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_pop_accounts;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both fields are set from the arguments before the parent's onActivityCreated runs.
		// Without arguments they stay null and false.
		if (getArguments() != null) {
			mFieldBean = (FieldBean) getArguments().getSerializable("arg_bean");
			mNoprfiledata = getArguments().getBoolean("arg_no_prfiledata", false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void refreshListView(PopAccountsModel listModel) {
		if (listModel != null && listModel.result != null && listModel.result.list != null) {
			// Only "yes", in any letter case, marks a further page; any other value makes
			// hasMorePage return false.
			if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
				mHadMoreFlg = true;
			} else {
				mHadMoreFlg = false;
			}
			mSearchText.setHint(listModel.result.str);
			appendListItems(listModel.result.list, true);
			getAdapter().notifyDataSetChanged();
			// A first-page reply scrolls to the top; later pages go back to mSelPos so the user
			// stays where they were.
			if (listModel.result.curpagenum == FIRST_PAGE) {
				mListView.setSelection(0);
			} else {
				mListView.setSelection(mSelPos);
			}
		}
	}

	@Override
	protected void appendListItems(ArrayList<AccountsBean> list, boolean flg) {
		if (list != null) {
			// number each bean within its group of equal first-letter pinyin
			HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
			for (AccountsBean bean : list) {
				if (flgMap.containsKey(bean.getFpy())) {
					bean.setPos(flgMap.get(bean.getFpy()) + 1);
				} else {
					bean.setPos(1);
				}
				flgMap.put(bean.getFpy(), bean.getPos());
			}
			int n = list.size();
			for (int i = 0; i < n; i++) {
				AccountsBean prevBean = null;
				// prevBean is the previous bean in this batch only, so the first bean of every
				// batch gets null even when earlier pages are listed.
				if (i > 0) {
					prevBean = list.get(i - 1);
				}
				// The index is 1-based over the whole list, taken from its size before the add; a
				// list of 20 gives 21 to the next item.
				getList().add(new PopAccountBeanItem(list.get(i), getList().size() + 1, prevBean, mFieldBean));
			}
			if (flg) {
				setOldList();
			}
		}
	}

	public static Fragment newInstance(Bundle args) {
		PopAccountsFragment fragment = new PopAccountsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getList() != null) {
			// position is used directly as an index into getList(), so list rows and adapter
			// positions must line up one to one.
			PopAccountBeanItem item = (PopAccountBeanItem) getList().get(position);
			mFieldBean.setVal(item.getAccountsBean().getCurid());
			mFieldBean.setText(item.getAccountsBean().getA());
			Intent data = new Intent();
			data.putExtra("arg_bean", mFieldBean);
			// The same intent is used for the result and, once it has an action, for a broadcast.
			// So the waiting caller and any receiver of SelAccount both get the bean.
			getActivity().setResult(Activity.RESULT_OK, data);
			data.setAction("com.caltavik.lingdangcrm.action.SelAccount");
			getActivity().sendBroadcast(data);
			getActivity().finish();
		}
	}

	@Override
	protected void sendService(int page) {
		if (page == FIRST_PAGE) {
			// The full loading layout is shown only for the first page.
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(PopAccountsModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Accounts");
		builder.addPostParam("action", "PopAccounts");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("searchcontent", mSearchContent);
		builder.addPostParam("noprfiledata", mNoprfiledata);
		builder.addPostParam("page", page);
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

	@Override
	public boolean hasMorePage() {
		return mHadMoreFlg;
	}

}
