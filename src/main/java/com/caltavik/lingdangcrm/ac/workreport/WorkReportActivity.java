/*
 * Hosts the list of all reports. startAc passes only the title, createFragment builds a
 * WorkReportFragment from the extras, and refresh hands the activity's mViewId to that fragment.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class WorkReportActivity extends CommWorkReportActivity {

	private static final String FRAGMENT_TAG = "work_report_fragment";

	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, WorkReportActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

	@Override
	public void refresh() {
		// Nothing happens when no fragment exists or it is of another type.
		if (mFragment != null && mFragment instanceof WorkReportFragment) {
			WorkReportFragment fr = (WorkReportFragment) mFragment;
			fr.refresh(mViewId);
		}
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return WorkReportFragment.newInstance(getIntent().getExtras());
	}

}
