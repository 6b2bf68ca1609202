/*
 * Loads the user list in one request (module User, action PopUsers), filtered by the search text
 * and, when the FieldBean holds an account id, by that account. Single mode writes the tapped user
 * into the FieldBean and returns at once. Multi mode keeps the comma-joined id and name lists in
 * the FieldBean in step as rows are toggled, and doConfirm hands the bean back as the activity
 * result.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommSidebarFragment;
import com.caltavik.lingdangcrm.ac.user.items.PopUserBeanItem;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.user.PopUserBean;
import com.caltavik.lingdangcrm.model.user.PopUserModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.ArgConfig;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 用户列表（带字母侧边栏）。单选时点一行即返回；多选时点行勾选/取消，确定后返回。
 * 选中的 id 以逗号连接放在 FieldBean 的 val/hiddenvalue，名字以逗号连接放在 text；"-1" 表示全部。
 */
public class PopUsersFragment extends CommSidebarFragment<PopUserModel> {

	/**
	 * Holds the selection: the click handlers read it, every row item receives it, and doConfirm
	 * returns it whole.
	 */
	private FieldBean mFieldBean;

	private boolean mMoreFlg = false;

	private String mSearchContent = "";

	public static Fragment newInstance(Bundle args) {
		PopUsersFragment fragment = new PopUsersFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFieldBean = (FieldBean) getArguments().getSerializable(ArgConfig.ARG_BEAN);
			mMoreFlg = getArguments().getBoolean(ArgConfig.ARG_MORE_FLG, false);
		}
		// A missing bean is replaced by an empty one, so later handlers never see null.
		if (mFieldBean == null) {
			mFieldBean = new FieldBean();
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_pop_users;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		View allView = rootView.findViewById(R.id.allView);
		if (mMoreFlg) {
			// 全部同事
			allView.setVisibility(View.VISIBLE);
			allView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing all colleagues replaces any partial choice with -1 and its label,
					// then returns at once.
					mFieldBean.setVal("-1");
					mFieldBean.setText(getString(R.string.pop_users_all));
					doConfirm();
				}
			});
		}
		return rootView;
	}

	@Override
	protected void refreshListView(PopUserModel listModel) {
		if (listModel != null && listModel.result != null && listModel.result.list != null) {
			// one page holds every user found
			appendListItems(listModel.result.list);
			getAdapter().notifyDataSetChanged();
			// Each load scrolls back to the top.
			mListView.setSelection(0);
		}
	}

	protected void appendListItems(ArrayList<PopUserBean> list) {
		// number each bean within its group of equal pinyin, for the row stripes
		HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
		for (PopUserBean bean : list) {
			// For pinyin values A, A, B, A, the positions come out 1, 2, 1, 3. The map is local,
			// so numbering restarts with each load.
			if (flgMap.containsKey(bean.getFpy())) {
				bean.setPos(flgMap.get(bean.getFpy()) + 1);
			} else {
				bean.setPos(1);
			}
			flgMap.put(bean.getFpy(), bean.getPos());
		}
		for (int i = 0; i < list.size(); i++) {
			PopUserBean prevBean = null;
			if (i > 0) {
				prevBean = list.get(i - 1);
			}
			// Each row gets its 1-based index in the whole list, the bean before it in this batch
			// (null for the first) and the shared FieldBean.
			getList().add(new PopUserBeanItem(list.get(i), getList().size() + 1, prevBean, mFieldBean));
		}
		setOldList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the item list are ignored.
		if (position < 0 || position >= getList().size()) {
			return;
		}
		PopUserBean bean = ((PopUserBeanItem) getList().get(position)).getUserBean();
		if (!mMoreFlg) {
			mFieldBean.setVal(bean.getCurid());
			mFieldBean.setText(bean.getLastname());
			doConfirm();
			return;
		}
		// 多选：勾选/取消，选中的 id 和名字同步写入 FieldBean
		ArrayList<String> ids = split(mFieldBean.getHiddenvalue());
		ArrayList<String> names = split(mFieldBean.getText());
		// Tapping any user after "all" was chosen starts a fresh selection.
		if (ids.contains("-1")) {
			ids.clear();
			names.clear();
		}
		// With ids "3,5" and names "n3,n5", tapping user 5 removes index 1 from both lists,
		// leaving "3" and "n3", and clears its check; tapping user 8 instead appends 8 and its
		// name.
		int index = ids.indexOf(bean.getCurid());
		if (index >= 0) {
			ids.remove(index);
			// The name is removed only if the name list reaches that index.
			if (index < names.size()) {
				names.remove(index);
			}
			// selVal is the row's check state, which notifyDataSetChanged below redraws.
			bean.setSelVal(0);
		} else {
			ids.add(bean.getCurid());
			names.add(bean.getLastname());
			bean.setSelVal(1);
		}
		// Both lists are joined again with commas; an emptied selection gives empty strings.
		mFieldBean.setVal(TextUtils.join(",", ids));
		mFieldBean.setText(TextUtils.join(",", names));
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Null or empty input gives an empty list. The asList result is copied because it cannot grow
	 * or shrink.
	 */
	private static ArrayList<String> split(String str) {
		if (Utils.isEmpty(str)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(str.split(",")));
	}

	/**
	 * Hands the FieldBean back to the caller in arg_bean and closes the picker.
	 */
	public void doConfirm() {
		// Uses getActivity, so it must run while the fragment is attached.
		Intent data = new Intent();
		data.putExtra(ArgConfig.ARG_BEAN, mFieldBean);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public void searchOper(String text) {
		// Each search reloads from the first page and sends the text as searchcontent.
		mSearchContent = text;
		getListData(FIRST_PAGE);
	}

	@Override
	protected void sendService(int page) {
		// Only the first page shows the loading view.
		if (page == FIRST_PAGE) {
			mLoadingLayout.onLoadingStart();
		}
		mCallback.setBackType(PopUserModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "User");
		builder.addPostParam("action", "PopUsers");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("searchcontent", mSearchContent);
		// the account chosen in the same form (UIForwardView), if any
		if (!Utils.isEmpty(mFieldBean.getAccountid())) {
			builder.addPostParam("accountid", mFieldBean.getAccountid());
		}
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}
}
