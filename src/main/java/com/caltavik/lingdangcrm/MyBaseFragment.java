/*
 * Base fragment that gives subclasses a ProgressDialog and the stored user's id and name, read in
 * onCreate from the object saved under "user_info". If nothing is stored or reading throws,
 * mUserid stays 0 and mUsername null. show and hidden configure and dismiss the shared dialog.
 */
package com.caltavik.lingdangcrm;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.util.Store;

public class MyBaseFragment extends SherlockFragment {
	public ProgressDialog mDialog;
	public Integer mUserid = 0;
	public String mUsername;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new ProgressDialog(getActivity());
		try {
			UserInfoBean bean = (UserInfoBean)Store.getObject(getActivity(), "user_info");
			if(bean != null) {
				mUserid = bean.getId();
				mUsername = bean.getUser_name();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void show(String title, String message) {
		if(mDialog != null) {
			mDialog.setTitle(title);
			mDialog.setMessage(message);
			mDialog.show();
		}
	}

	/**
	 * Dismisses only while showing, so calling it twice or before show does nothing.
	 */
	public void hidden() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}
}
