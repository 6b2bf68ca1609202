/*
 * Full create form for a potential. initData loads the form layout with a CreateView POST and
 * hands the result, typed as CrtModel, to mCallback. initSaveBuilder prepares, but does not run,
 * the Save request in create mode, typed as DetailModel. The AddPotentials broadcast after saving
 * comes from the parent class.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 功能：新建机会Fragment
 */
public class CrtPotentialsFragment extends CommCrtPotentialsFragment {
    private CrtModel mCrtModel;

    public static CrtPotentialsFragment newInstance(Bundle args) {
        CrtPotentialsFragment fr = new CrtPotentialsFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void initData() {
        // Nothing loads until a user id is set and mInitFlg is still false; otherwise the method
        // returns without starting the loading view.
        if (mUserid != 0 && !mInitFlg) {
            mLoadingLayout.onLoadingStart();
            // A CrtModel already held is handed to mCallback directly instead of being requested
            // again.
            if (mCrtModel != null) {
                mCallback.callback(mCrtModel);
            } else {
                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                        getActivity()));
                builder.addPostParam("module", "Potentials");
                builder.addPostParam("action", "CreateView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("Create", "true");

                // The request is sent as a form POST on the application's executor, with the
                // application context rather than the activity.
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                        getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        // The save response is parsed as DetailModel, not CrtModel.
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                getActivity()));
        builder.addPostParam("module", "Potentials");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        // mode is "create" and no record id is sent; the edit path in PotentialsDetailFragment
        // sends "edit" plus record.
        builder.addPostParam("mode", "create");
        // The builder is returned without a type, a callback or execution.
        return builder;
    }
}
