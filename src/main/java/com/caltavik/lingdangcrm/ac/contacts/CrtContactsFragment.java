/*
 * Loads the field layout for a new contact and builds the request that saves it. initData either
 * replays a cached mCrtModel through mCallback or posts the CreateView action with CrtModel as the
 * reply type. initSaveBuilder returns a builder preset with the Save action, the user id and
 * create mode, and sets the save callback to expect a DetailModel.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class CrtContactsFragment extends CommCrtContactsFragment {

    public static CrtContactsFragment newInstance(Bundle extras) {
        CrtContactsFragment fr = new CrtContactsFragment();
        fr.setArguments(extras);
        return fr;
    }

    @Override
    public void initData() {
        // Nothing loads while mUserid is 0 or once mInitFlg is set.
        if(mUserid != 0 && !mInitFlg){
            mLoadingLayout.onLoadingStart();
            if(mCrtModel != null){
                // A cached model goes straight to the callback, so it is handled the same way as a
                // fresh server reply without a network call.
                mCallback.callback(mCrtModel);
            }else {
                mCallback.setBackType(CrtModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "Contacts"); //设置模块和方法
                builder.addPostParam("action", "CreateView");
                builder.addPostParam("userid", mUserid); //设置用户ID
                // The Create flag asks the CreateView action for the layout of a new record.
                builder.addPostParam("Create", "true");

                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                        .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
            }

        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        // The reply type is set here even though the builder is not sent in this method.
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts"); //设置模块和方法
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid); //设置用户ID
        builder.addPostParam("mode", "create");

        // Returned without setType, setCallback or execution, so whoever receives the builder must
        // send it.
        return builder;
    }
}
