/*
 * Drives the screen that creates a public announcement. initData loads the creation form, either
 * by replaying a model already held or by posting a CreateView request. initSaveBuilder prepares
 * the Save request in create mode. Both requests go to the common URL for the PublicAnnouncement
 * module.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.os.Bundle;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.anno.AnnoDetailModel;
import com.caltavik.lingdangcrm.model.field.CrtModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class CrtAnnoFragment extends CommCrtAnnoFragment {
	
	public static CrtAnnoFragment newInstance(Bundle bundle){
		CrtAnnoFragment fr = new CrtAnnoFragment();
		fr.setArguments(bundle);
		return fr;
	}
	
	public void initData(){
		// Nothing loads without a user id, or once mInitFlg is set, so repeated calls send no
		// second request.
		if(mUserid == 0 || mInitFlg){
			return;
		}
		
		mLoadingLayout.onLoadingStart();
		
		// 首次加载时从Action去数据
		if(mCrtModel != null){
			// A model kept from an earlier load is handed straight to the callback, which skips
			// the network round trip.
			mCallback.callback(mCrtModel);
		} else {
			// The callback is set to parse the CreateView reply into a CrtModel before the request
			// starts.
			mCallback.setBackType(CrtModel.class);
			
			HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
			
			builder.addPostParam("module", "PublicAnnouncement");
			builder.addPostParam("action", "CreateView");
			builder.addPostParam("userid", mUserid);
			builder.addPostParam("Create", "true");
			
			builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(this.mCallback)
				.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
		}
	}

	@Override
	public HttpTaskBuilder initSaveBuilder() {
		// The save reply is parsed as an AnnoDetailModel, not a CrtModel. The builder is returned
		// without being run.
		mSaveCallback.setBackType(AnnoDetailModel.class);
		
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
		
		builder.addPostParam("module", "PublicAnnouncement");
		builder.addPostParam("action", "Save");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("mode", "create");
		
		return builder;
	}
}
