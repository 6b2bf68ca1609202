/*
 * Lists the current user's subordinate users and opens each one's sign-in list. sendService posts
 * User/subUser with empty search content, and refreshListView appends the returned SubUserBean
 * rows and saves them through setOldList. searchOper filters that saved list locally by last name,
 * with no new request. A tap starts SinginListActivity with the user's id and a title of their
 * last name plus "签到".
 */
package com.caltavik.lingdangcrm.ac.singin;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.singin.items.SubUserBeanItem;
import com.caltavik.lingdangcrm.model.singin.SubUserBean;
import com.caltavik.lingdangcrm.model.singin.SubUserModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;

public class SubUserFragment extends CommListFragment<SubUserModel> {

	public static SubUserFragment newInstance() {
		return new SubUserFragment();
	}



	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_subuser;
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because appendListItems, which adds only SubUserBeanItem rows, is the
        // only place this class fills the list.
        SubUserBeanItem item = (SubUserBeanItem) getList().get(position);
        if (item != null) {
            SubUserBean bean = item.getSubUser();
            // Passing curid makes SinginListFragment query that subordinate and send the month
            // view id.
            SinginListActivity.startAc(getActivity(), bean.getCurid(), bean.getLastname() + "签到");
        }
    }

    @Override
    public void searchOper(String text) {
        // Filters the locally loaded list by last name
        ArrayList<SubUserBean> newList = new ArrayList<SubUserBean>();
        if (getOldList() != null) {
            for (int i=0; i<getOldList().size(); i++) {
                SubUserBeanItem item = (SubUserBeanItem) getOldList().get(i);
                // contains is case-sensitive, and an empty text matches every saved row, which
                // brings back the full list.
                if (item.getSubUser().getLastname().contains(text)) {
                    newList.add(item.getSubUser());
                }
            }

            // The visible list is rebuilt from the matches; flg false leaves the saved old list
            // untouched, so later searches still filter the full set.
            getList().clear();
            appendListItems(newList, false);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshListView(SubUserModel listModel) {
        if (listModel != null && listModel.result != null) {
            // The search box hint is set only once a reply arrives.
            mSearchText.setHint(getString(R.string.subuser));
            appendListItems(listModel.result.list, true);

            getAdapter().notifyDataSetChanged();
            // Restores the scroll position kept in mSelPos after the rows are reloaded.
            mListView.setSelection(mSelPos);
        }
    }

    private void appendListItems(ArrayList<SubUserBean> list, boolean flg) {
        if (list != null) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                // i is the index within this batch and starts at 0 on every call, including each
                // filtered rebuild.
                getList().add(new SubUserBeanItem(getActivity(), list.get(i), i));
            }
            if (flg)
                setOldList();
        }
    }

    @Override
    protected void sendService(int page) {
        mLoadingLayout.onLoadingStart();
        mCallback.setBackType(SubUserModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(
                UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "User");
        builder.addPostParam("action", "subUser");
        builder.addPostParam("userid", mUserid);
        // Always empty, because searching happens locally in searchOper.
        builder.addPostParam("searchcontent", "");

        builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
                .setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity()));
    }
}
