package com.caltavik.lingdangcrm.ac.singin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

/**
 * 签到: the host of the sub-user list (SubUserFragment); a sub-user opens their sign-in list.
 */
public class SubUserActivity extends CommActivity {

	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, SubUserActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

	@Override
	public String getFragmentTag() {
		return "sub_user_fragment";
	}

	@Override
	public Fragment createFragment() {
		return SubUserFragment.newInstance();
	}
}
