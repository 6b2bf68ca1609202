/*
 * Home screen that hosts an IndexFragment built from the launch intent's extras, under a fixed
 * fragment tag. Its right menu button opens SettingActivity for a result. An OK result for this
 * request code sends the user to Login_html and closes the home screen.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.util.Store;

/**
 * @description：app的首页
 */
public class IndexActivity extends CommActivity {

	private static final String FRAGMENT_TAG = "index_fragment";

	/**
	 * Lets onActivityResult tell the settings screen's result apart from any other.
	 */
	public static final Integer REQ_CODE = 0xA001;

	public static void startAc(Context context) {
		Intent intent = new Intent(context, IndexActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_had_left_menu", false);
		intent.putExtra("arg_had_right_menu", true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从桌面入口打开时没有 startAc 的参数，设置按钮也要显示
		setRightMenu(true);

		setCenterTitle(Store.getVal(this, "appname"));

	}

	@Override
	protected void onRightClick(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("arg_had_left_menu", true);
		intent.putExtra("arg_home_menu", true);
		startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks are required: only an OK result from the screen opened in onRightClick leads
		// back to login.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE) {
			Login_html.startAc(this);
			finish();
		}

	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return IndexFragment.newInstance(getIntent().getExtras());
	}
}
