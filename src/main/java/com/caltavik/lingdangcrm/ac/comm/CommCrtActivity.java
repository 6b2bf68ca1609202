package com.caltavik.lingdangcrm.ac.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltavik.lingdangcrm.R;

/**
 * Host of a create or quick-create form. The right button (shown when started with
 * arg_had_right_menu) saves through doSave(); picker results go on to the form fragment.
 */
public abstract class CommCrtActivity extends CommActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mHadRightMenu) {
			setRightText(getString(R.string.crm_save), View.GONE);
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
	 * 保存
	 */
	public abstract void doSave();

}
