/*
 * Hosts PopUsersFragment to pick users. In multi mode, a confirm text on the right of the title
 * bar asks the fragment to return the selection; in single mode the row tap returns it. The picker
 * has no add menu, and refresh does nothing.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

/**
 * 选择用户（单选/多选），选中的用户通过 FieldBean 返回给调用者
 * 
 */
public class PopUsersActivity extends CommPopActivity {

	private static final String FRAGMENT_TAG = "pop_users_fragment";

	private boolean mMoreFlg = false;

	/**
	 * context must be an Activity: the choice comes back as its result, by REQ_POP_USER_CODE. With
	 * multi the user ticks several users and confirms with the right text.
	 */
	public static void startAc(Context context, String title, FieldBean fieldBean, boolean multi) {
		Intent intent = new Intent(context, PopUsersActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra(ArgConfig.ARG_BEAN, fieldBean);
		intent.putExtra(ArgConfig.ARG_MORE_FLG, multi);
		// The cast throws ClassCastException when context is not an Activity, since the choice has
		// to come back as an activity result.
		Activity ac = (Activity) context;
		ac.startActivityForResult(intent, ArgConfig.REQ_POP_USER_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMoreFlg = getIntent().getBooleanExtra(ArgConfig.ARG_MORE_FLG, false);
		if (mMoreFlg) {
			setRightText(getString(R.string.pop_users_ok), View.GONE);
		}
	}

	@Override
	protected void onRightClick(View view) {
		if (mMoreFlg) {
			// Looked up by the same tag that getFragmentTag returns; if the fragment is not
			// attached yet, the tap does nothing.
			PopUsersFragment fr = (PopUsersFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
			if (fr != null) {
				fr.doConfirm();
			}
		}
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return PopUsersFragment.newInstance(getIntent().getExtras());
	}

	@Override
	public void refresh() {

	}

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return null;
	}
}
