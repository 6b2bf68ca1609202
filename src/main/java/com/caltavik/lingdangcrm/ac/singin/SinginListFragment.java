/*
 * Loads one user's sign-in records and shows them as a list. onCreateView picks the target user id
 * from the arguments, and sendService posts a Singin/index form request whose reply is parsed as a
 * SinginModel. refreshListView turns the reply's option list into pop-up title options and its
 * record list into SinginBeanItem rows. mViewId picks the period and is only sent when the
 * arguments named a user.
 */
package com.caltavik.lingdangcrm.ac.singin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.singin.items.SinginBeanItem;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.singin.SinginBean;
import com.caltavik.lingdangcrm.model.singin.SinginModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.ArrayList;

public class SinginListFragment extends CommListFragment<SinginModel>{


    /**
     * Cleared only when the arguments carry an empty sign-in user id; while it is false,
     * sendService leaves out the viewid parameter.
     */
    private boolean mHadUserIdFlg = true;

    /**
     * Sent as signuserid: either the id from the arguments or, when that is empty, the current
     * user's id as a string.
     */
    private String mSinginUserId;

    public static SinginListFragment newInstance(Bundle args) {
        SinginListFragment fr = new SinginListFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Reset on every view creation, so a recreated view starts from "curmonth" again.
        mViewId = "curmonth";
		// When getArguments() is null, neither field changes: mSinginUserId stays null and
		// mHadUserIdFlg stays true.
		if (getArguments() != null){
            mSinginUserId = getArguments().getString("arg_singin_user_id");
            if (Utils.isEmpty(mSinginUserId)) {
                // Example: with mUserid 42 and no id in the arguments, signuserid becomes "42" and
                // no viewid is posted.
                mSinginUserId = mUserid + "";
                mHadUserIdFlg = false;
            }
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_singinlist;
    }


    @Override
    protected void refreshListView(SinginModel listModel) {
        if (listModel != null && listModel.result != null){
            if (listModel.result.list != null) {
                ArrayList<OptionBean> list = new ArrayList<OptionBean>();
                // The model package has its own OptionBean, so each title and value is copied into
                // the common OptionBean, with the value becoming the viewname.
                for (com.caltavik.lingdangcrm.model.singin.OptionBean oBean : listModel.result.list) {
                    OptionBean optionBean = new OptionBean();
                    optionBean.setTitle(oBean.getTitle());
                    optionBean.setViewname(oBean.getValue());
                    list.add(optionBean);
                }

                setPopTitle(list);
            }
            // A missing or empty record list shows the failure state with a "no sign-in records
            // yet" message; this branch does not clear rows already in the list.
            if (listModel.result.list1 == null || listModel.result.list1.size() <= 0) {
                mLoadingLayout.onLoadingFail();
                mLoadingLayout.setErrorText("暂时没有签到记录");
            }
            if (listModel.result.list1 != null) {
                appendListItems(listModel.result.list1, true);
            }
            // Runs whether or not any rows were added.
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * flg true also snapshots the current list through setOldList after the new rows are added.
     */
    protected void appendListItems(ArrayList<SinginBean> list, boolean flg) {
        if (list != null) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                getList().add(new SinginBeanItem(getActivity(), list.get(i)));
            }
            if (flg) {
                setOldList();
            }
        }
    }

	@Override
	protected void sendService(int page) {
		mLoadingLayout.onLoadingStart();
		mCallback.setBackType(SinginModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(
				UrlConstant.getInstance().getCommUrl(getActivity()));
		builder.addPostParam("module", "Singin");
		builder.addPostParam("action", "index");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("signuserid", mSinginUserId);
        // The period filter only applies when a user id was passed in.
        if (mHadUserIdFlg)
            builder.addPostParam("viewid", mViewId);

		builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
				.setCallback(mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(),
						ApplicationUtil.getExecutor(getActivity()));
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void searchOper(String text) {
    }
}
