/*
 * Shows one user's work reports. startAc puts the bean's B value in front of the title and passes
 * its C value as arg_id, which UserWorkReportFragment sends as usersearchid.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;

public class UserReprotActivity extends CommWorkReportActivity {
	private static final String FRAGMENT_TAG = "user_report_fragment";

	public static void startAc(Context context, String title, WorkReportBean bean) {
		Intent intent = new Intent(context, UserReprotActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", bean.getB() + title);
		intent.putExtra("arg_id", bean.getC());
		context.startActivity(intent);
	}

	/**
	 * This screen does nothing on refresh.
	 */
	@Override
	public void refresh() {

	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return UserWorkReportFragment.newInstance(getIntent().getExtras());
	}

}
