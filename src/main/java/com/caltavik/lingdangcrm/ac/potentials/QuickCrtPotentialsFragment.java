/*
 * Loads and saves the quick-create form for potentials. initData fetches the form description as a
 * CrtModel through mCallback, or replays a model it already holds. initSaveBuilder returns the
 * base Save request, marked with mode quick, whose reply is parsed as DetailModel.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class QuickCrtPotentialsFragment extends CommCrtPotentialsFragment{
	public static QuickCrtPotentialsFragment newInstance(Bundle args) {
		QuickCrtPotentialsFragment fr=new QuickCrtPotentialsFragment();
		fr.setArguments(args);
		return fr;
	}
	public void initData(){
		// Nothing loads until a user id is set, and only while mInitFlg is false, so repeat calls
		// after that are ignored.
		if(mUserid!=0&&!mInitFlg){
			mLoadingLayout.onLoadingStart();
			// A model already held goes straight to the callback, which rebuilds the form without
			// a second request.
			if (mCrtModel != null) {
				mCallback.callback(mCrtModel);
			}
			else{
		        // The back type must be set before sending so the callback parses the reply as a
		        // CrtModel.
		        mCallback.setBackType(CrtModel.class);      
		        HttpTaskBuilder builder=new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		        builder.addPostParam("module", "Potentials");
		        builder.addPostParam("action", "CreateView");
		        builder.addPostParam("userid", mUserid);
		        builder.addPostParam("Create", "true");
		        builder.addPostParam("quickcreate", "quick");
		        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
		        .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
			}
		}
	}
	@Override
	public HttpTaskBuilder initSaveBuilder() {
		// The builder is returned without being executed, so the caller can add the form's fields
		// and then send it.
		mSaveCallback.setBackType(DetailModel.class);  
        HttpTaskBuilder builder=new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Potentials");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "quick");
        return builder;
	}
	
}
