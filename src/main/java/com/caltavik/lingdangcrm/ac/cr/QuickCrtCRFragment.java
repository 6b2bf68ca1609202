/*
 * Quick-create version of the contact-record form. Loading and saving follow CrtCRFragment, with a
 * cached CrtModel replayed into mCallback or a CreateView request. The only differences are the
 * extra quickcreate parameter on the form request and the "quick" save mode.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.cr.CRDetailModel;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class QuickCrtCRFragment extends CommCrtCRFragment{

    public static QuickCrtCRFragment newInstance(Bundle args) {

        QuickCrtCRFragment fr = new QuickCrtCRFragment();
        fr.setArguments(args);
        return fr;

    }

    @Override
    public void initData() {

        // Loading happens only with a user id set and before the first load has finished. A value
        // of 0 means no user.
        if (mUserid != 0 && !mInitFlg) {
            mLoadingLayout.onLoadingStart();
            // Reusing the cached model skips the request, and the screen is still filled through
            // the normal callback.
            if (mCrtModel != null) {
                mCallback.callback(mCrtModel);
            } else {

                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "ContactRecords");
                builder.addPostParam("action", "CreateView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("Create", "true");
                // This parameter is the only thing that separates this form request from the one
                // in CrtCRFragment.
                builder.addPostParam("quickcreate", "quick");
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                        getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        // The save reply is parsed as CRDetailModel through the save callback. The returned
        // builder is not run here.
        mSaveCallback.setBackType(CRDetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "ContactRecords");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        // "quick" marks the save as coming from the quick form, where the full form sends
        // "create".
        builder.addPostParam("mode", "quick");
        return builder;
    }
}
