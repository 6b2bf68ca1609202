/*
 * Hosts the feedback fragment under a fixed tag. startAc opens it with the home menu flag on and
 * the caller's title.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

/**
 * @description：app的意见反馈页面，由设置打开
 */
public class FeedbackActivity extends CommActivity {

	private static final String FRAGMENT_TAG = "feedback_fragment";

	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return FeedbackFragment.newInstance();
	}

}
