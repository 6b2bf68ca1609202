/*
 * Handles clicks by view id. Feedback opens FeedbackActivity. Logout writes three Store flags,
 * stops the main screen's handler through the static reference in SettingActivity when one is set,
 * and then returns RESULT_OK and finishes.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.util.Store;

/**
 * @description：设置（SettingActivity）：意见反馈、退出登录。
 * 退出登录后返回 RESULT_OK，打开设置的页面（IndexActivity、mainActivity、mainHtml）据此打开 Login_html
 */
public class SettingsFragment extends MyBaseFragment implements View.OnClickListener {

	public static Fragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		rootView.findViewById(R.id.feedbackView).setOnClickListener(this);
		rootView.findViewById(R.id.logoutView).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedbackView:
			FeedbackActivity.startAc(getActivity(), getString(R.string.settings_feedback));
			break;
		case R.id.logoutView:
			logout();
			break;
		default:
			break;
		}
	}

	/** 退出登录：下次启动进入登录页，停止定位服务，停止主界面的气泡刷新 */
	private void logout() {
		Store.saveVal(getActivity(), "login_flg", "false");
		Store.saveVal(getActivity(), "YES", "no");
		// NO=yes is the flag AlarmReceiver checks before it writes a track point.
		Store.saveVal(getActivity(), "NO", "yes");
		// Skipped when SettingActivity holds no main activity reference.
		if (SettingActivity.mainactivity != null) {
			SettingActivity.mainactivity.destoryHandler();
		}
		// The result must be set before finish() so the opening screen receives it.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
