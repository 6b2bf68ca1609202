/*
 * Builds a new-contact form pre-filled from card content passed in the arguments. onCreateView
 * reads that content before delegating to the base view setup. initData either replays a cached
 * mCrtModel or posts the vcard action with the content and a stored corporate account, expecting a
 * CrtModel reply. initSaveBuilder prepares a create-mode Save request that expects a DetailModel
 * reply.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class CrtMPContactsFragment extends CommCrtContactsFragment{

    /**
     * Holds the arg_content argument; it stays null when the fragment has no arguments.
     */
    private String mContent;

    public static CrtMPContactsFragment newInstance(Bundle extras){
        CrtMPContactsFragment fr = new CrtMPContactsFragment();
        fr.setArguments(extras);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null){
            // Read before super.onCreateView so the content is already set when the base setup
            // runs.
            mContent = getArguments().getString("arg_content");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        // Loading is skipped while mUserid is 0 or after mInitFlg is set.
        if(mUserid != 0 && !mInitFlg){
            mLoadingLayout.onLoadingStart();
            if(mCrtModel != null){
                // A cached model skips the network and goes through the same callback as a server
                // reply.
                mCallback.callback(mCrtModel);
            }else {
                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "Contacts"); //设置模块和方法
                builder.addPostParam("action", "vcard");
                builder.addPostParam("userid", mUserid); //设置用户ID
                builder.addPostParam("cardcontent", mContent);
                // The corporate account comes from the value stored under the corporate_account
                // key, not from the arguments.
                builder.addPostParam("corporate_account", Store.getVal(getActivity(), "corporate_account"));

                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                        .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
            }

        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts"); //设置模块和方法
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid); //设置用户ID
        builder.addPostParam("mode", "create");

        // Returned without being typed or executed, so the caller must finish and send it.
        return builder;
    }
}
