/*
 * Lists the contact records linked to an account, a contact or both. The ids are read from the
 * arguments when the view is created and sent with a Related request. The page number given to
 * sendService is not sent, and refreshListView adds list1 from each reply and sets the search
 * hint.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

/**
 * 相关沟通记录列表
 */
public class RiContactRecordsFragment extends CommContactRecordsFragment<ContactRecordsModel> {


    public static Fragment newInstance(Bundle args) {
        RiContactRecordsFragment fragment = new RiContactRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Either id may stay null when the argument is absent or no arguments were given.
     */
    private String mAccountId, mContactid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids are read before the base view is created.
        if (getArguments() != null) {
            mAccountId = getArguments().getString("arg_account_id");
            mContactid = getArguments().getString("arg_contact_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void sendService(int page) {
        // Unlike the main list, the loading layout is shown for every request, whatever the page.
        mLoadingLayout.onLoadingStart();
        mCallback.setBackType(ContactRecordsModel.class);
        // The request carries no search text, view id or page.
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "ContactRecords");
        builder.addPostParam("action", "Related");
        builder.addPostParam("userid", mUserid);


        // Each id is sent only when it is non-empty, so both, one or neither may go in a request.
        if (!Utils.isEmpty(mAccountId)) {
            builder.addPostParam("accountid", mAccountId);
        }
        if (!Utils.isEmpty(mContactid)) {
            builder.addPostParam("contactid", mContactid);
        }
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    protected void refreshListView(ContactRecordsModel listModel) {
        if(listModel==null||listModel.result==null) return;
        // A null list1 adds nothing, but the hint is still updated and the adapter is still
        // notified.
        if (listModel.result.list1 != null) {
            appendListItems(listModel.result.list1,true);
        }
        // The hint text is taken from the reply's str field.
        mSearchText.setHint(listModel.result.str);
        getAdapter().notifyDataSetChanged();
    }
}
