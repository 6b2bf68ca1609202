package com.caltavik.lingdangcrm.ac.comm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;

/**
 * Host of a create or quick-create form. The right button (shown when started with
 * arg_had_right_menu) saves through doSave(); picker results go on to the form fragment.
 */
public abstract class CommCrtActivity extends MyBaseFragmentActivity {

	protected Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		if (mHadRightMenu) {
			setRightText(getString(R.string.crm_save), View.GONE);
		}

		// Reuse the fragment restored under this tag so a recreated activity does not add a second
		// copy. mFragment is set only when the fragment is created here.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				getFragmentTag());

		if (fragment == null) {
			fragment = createFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.fragment_container, fragment, getFragmentTag());
			ft.commit();
			mFragment = fragment;
		}
	}

	@Override
	protected void onRightClick(View view) {
		doSave();
	}

	/**
	 * Pickers are started by the form's views with Activity.startActivityForResult, so their results
	 * arrive here and are handed to the form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragment != null) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 子类实现，Fragment的tag
	 * 
	 * @return fragment tag
	 */
	public abstract String getFragmentTag();

	/**
	 * 创建Fragment
	 * 
	 * @return
	 */
	public abstract Fragment createFragment();

	/**
	 * 保存
	 */
	public abstract void doSave();

}
