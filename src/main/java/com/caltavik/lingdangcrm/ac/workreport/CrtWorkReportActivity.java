/*
 * Hosts the screen for writing a work report. startAc packs the title and the report kind into the
 * intent. onCreate offers daily, weekly and monthly options and reads the starting kind into
 * mViewId. createFragment hands the same extras to CrtWorkReportFragment. Picker results, refresh
 * and the right-hand send action are each forwarded to that fragment only when mFragment is a
 * CrtWorkReportFragment.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.comm.OptionBean;

import java.util.ArrayList;

public class CrtWorkReportActivity extends CommPopActivity {

	private static final String FRAGMENT_TAG = "crt_workreport";

	/**
	 * CrtWorkReportFragment reads arg_id from its arguments as the report kind, "1", "2" or "3".
	 */
	public static void startAc(Context context, String title, String id) {
		Intent intent = new Intent(context, CrtWorkReportActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_had_right_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra("arg_id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each option's viewname matches an id that CrtWorkReportFragment.initView checks: "1" is
		// daily, "2" weekly and "3" monthly.
		ArrayList<OptionBean> list = new ArrayList<OptionBean>();
		OptionBean bean = new OptionBean();
		bean.setTitle("发日志");
		bean.setViewname("1");
		list.add(bean);

		OptionBean bean1 = new OptionBean();
		bean1.setTitle("发周报");
		bean1.setViewname("2");
		list.add(bean1);

		OptionBean bean2 = new OptionBean();
		bean2.setTitle("发月报");
		bean2.setViewname("3");
		list.add(bean2);
		// This is the same arg_id value that the fragment reads, so the activity and the fragment
		// start on the same kind.
		mViewId = getIntent().getStringExtra("arg_id");
		initCenterPop(1);
		setOptionList(list);
		setRightText("发送",View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The user picker is started with the activity as its context, so its result arrives here.
		// It must be passed on, or the copy list and the @-mentions never update.
		if (mFragment != null && mFragment instanceof CrtWorkReportFragment) {
			CrtWorkReportFragment fr = (CrtWorkReportFragment) mFragment;
			fr.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return CrtWorkReportFragment.newInstance(getIntent().getExtras());
	}

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return null;
	}

	@Override
	public void refresh() {
		if (mFragment != null && mFragment instanceof CrtWorkReportFragment) {
			CrtWorkReportFragment fr = (CrtWorkReportFragment) mFragment;
			// Only the hint texts change for the new kind; text the user has already typed stays
			// in the boxes.
			fr.reset(mViewId);
		}
	}

	@Override
	protected void onRightClick(View view) {
		if (mFragment != null && mFragment instanceof CrtWorkReportFragment) {
			CrtWorkReportFragment fr = (CrtWorkReportFragment) mFragment;
			// doSendOper checks the fields first and only then starts the upload.
			fr.doSendOper();
		}
	}

}
