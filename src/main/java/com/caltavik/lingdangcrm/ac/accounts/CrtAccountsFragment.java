/*
 * Loads the field layout for a new account from the Accounts CreateView action and builds the
 * create-mode Save request. initData runs only while mInitFlg is false. A cached mCrtModel is
 * replayed through mCallback instead of being fetched again. initSaveBuilder returns a builder
 * without a record id, unlike the detail edit. The inherited saveCallback broadcasts AddAccounts
 * after a save.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 新建客户
 */
public class CrtAccountsFragment extends CommCrtAccountsFragment
{
    private CrtModel mCrtModel;

    public static CrtAccountsFragment newInstance(Bundle aArgs)
    {
        CrtAccountsFragment fr = new CrtAccountsFragment();
        fr.setArguments(aArgs);
        return fr;
    }

    @Override
    public void initData()
    {
        // Needs a non-zero user id and mInitFlg still false. The form POST reply is parsed as a
        // CrtModel and handled by mCallback, with the request running on the app executor.
        if (mUserid != 0 && !mInitFlg)
        {
            mLoadingLayout.onLoadingStart();
            if (mCrtModel != null)
            {
                mCallback.callback(mCrtModel);
            }
            else
            {
                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "Accounts");
                builder.addPostParam("action", "CreateView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("Create", "true");
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(getActivity().getApplicationContext(),

                ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder()
    {
        // No record param is sent, since no account exists yet. The reply is parsed as a
        // DetailModel, as in an edit save.
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Accounts");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "create");

        return builder;
    }
}
