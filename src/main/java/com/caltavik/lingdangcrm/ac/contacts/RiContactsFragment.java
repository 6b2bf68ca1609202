/*
 * Shows the contacts related to the account whose id comes from arg_account_id. sendService posts
 * the Related action with that account id and expects a ContactsModel reply. refreshListView
 * appends the list1 rows and sets the search hint from the reply.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.contacts.ContactsModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class RiContactsFragment  extends CommContactsFragment<ContactsModel>{
    /**
     * Stays null when the fragment has no arguments.
     */
    private String mAccountId;


    public static Fragment newInstance(Bundle extras) {
        RiContactsFragment fragment = new RiContactsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            // Read before super.onCreateView so the id is set before the base setup runs.
            mAccountId = getArguments().getString("arg_account_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void sendService(int page) {
        // The loading layout appears on every call, whatever the page.
        mLoadingLayout.onLoadingStart();
        mCallback.setBackType(ContactsModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts"); //设置模块和方法
        builder.addPostParam("action", "Related");
        builder.addPostParam("userid", mUserid); //设置用户ID
        // No page parameter is sent, so every call asks for the same related list.
        builder.addPostParam("accountid", mAccountId);

        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    protected void refreshListView(ContactsModel listModel) {
        // No paging flag or scroll position is handled here; only the rows and the hint are
        // updated.
        if (listModel != null && listModel.result != null) {
            if(listModel.result.list1 != null) {
                appendListItems(listModel.result.list1, true);
            }

            mSearchText.setHint(listModel.result.str);
            getAdapter().notifyDataSetChanged();
        }
    }
}
