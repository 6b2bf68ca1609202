/*
 * Hosts PicFragment inside CommActivity. startAc launches it with the arg_home_menu flag and the
 * given title passed as arg_title_text.
 */
package com.caltavik.lingdangcrm.ac.pic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

public class PicActivity extends CommActivity {

	/** Fragment标记 **/
	private static final String FRAGMENT_TAG = "pic_fragment";

	/**
	 * Works from any Context; the title is passed through unchanged.
	 */
	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, PicActivity.class);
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

		return PicFragment.newInstance();
	}

}
