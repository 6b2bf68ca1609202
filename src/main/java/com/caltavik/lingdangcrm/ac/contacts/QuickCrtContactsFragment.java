/*
 * Loads a quick-create field layout for a new contact and builds the request that saves it.
 * initData posts CreateView with quickcreate set to quick, or replays a cached mCrtModel through
 * mCallback. initSaveBuilder presets a Save request in quick mode and sets its reply type to
 * DetailModel.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class QuickCrtContactsFragment extends CommCrtContactsFragment {

    public static QuickCrtContactsFragment newInstance(Bundle extras) {
        QuickCrtContactsFragment fr = new QuickCrtContactsFragment();
        fr.setArguments(extras);
        return fr;
    }

    @Override
    public void initData() {
        // Skipped when mUserid is 0 or mInitFlg is already set.
        if(mUserid != 0 && !mInitFlg){
            mLoadingLayout.onLoadingStart();
            if(mCrtModel != null){
                // A cached model reuses the normal reply path without a request.
                mCallback.callback(mCrtModel);
            }else {
                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "Contacts"); //设置模块和方法
                builder.addPostParam("action", "CreateView");
                builder.addPostParam("userid", mUserid); //设置用户ID
                builder.addPostParam("Create", "true");
                builder.addPostParam("quickcreate", "quick");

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
        // The mode here is quick rather than create, to match the quick layout loaded in initData.
        builder.addPostParam("mode", "quick");

        // Not executed here; the caller must set the type and callback and send it.
        return builder;
    }
}
