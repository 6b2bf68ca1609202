/*
 * Hosts ApproveOperFragment for one approval bean. startAc puts the bean under arg_bean, and
 * createFragment passes the whole extras bundle to the fragment as its arguments.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;

public class ApproveOperActivity extends CommActivity {
	/**
	 * Returned by getFragmentTag as this screen's fragment tag.
	 */
	public static final String FRAGMENT_TAG = "approve_oper_fragment";

	public static void startAc(Context context, ApproveBean bean) {
		Intent intent = new Intent(context, ApproveOperActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_bean", bean);
		context.startActivity(intent);
	}
	
	@Override
	public Fragment createFragment() {
		return ApproveOperFragment.newInstance(getIntent().getExtras());
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}
}
