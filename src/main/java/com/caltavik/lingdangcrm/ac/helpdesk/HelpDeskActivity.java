/*
 * Hosts HelpDeskFragment inside CommActivity with the action bar hidden. startAc builds the Intent
 * with the arg_home_menu flag and the title as arg_title_text. It also keeps the launching Context
 * in a static field until this activity is destroyed.
 */
package com.caltavik.lingdangcrm.ac.helpdesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

public class HelpDeskActivity extends CommActivity {

	/** Fragment标记 **/
	private static final String FRAGMENT_TAG = "helpdesk_fragment";
	/**
	 * Set by startAc and cleared in onDestroy, so it is null before any launch and after this
	 * screen is gone.
	 */
	public static Context parentcontext;

	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, HelpDeskActivity.class);
		parentcontext = context;
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		getSupportActionBar().hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference here stops the launching Context from being held after
		// this screen closes.
		parentcontext = null;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return HelpDeskFragment.newInstance();
	}

}
