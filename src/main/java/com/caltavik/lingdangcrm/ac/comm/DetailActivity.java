package com.caltavik.lingdangcrm.ac.comm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;

/**
 * Host of a detail record. Status 1 browses: the right button (shown once the record allows
 * editing) edits through doEdit(). Status 0 edits: the right button saves through doSave() and
 * the left one cancels through doExitSave().
 */
public abstract class DetailActivity extends MyBaseFragmentActivity {

	protected Fragment mFragment;

	/**
	 * 1 browse, 0 edit
	 */
	private int mStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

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

	/**
	 * 0: edit mode, the title shows save and cancel. 1: browse mode, the title shows back and, when
	 * the right menu is on, edit.
	 */
	public void setStatus(int status) {
		mStatus = status;
		if (status == 0) {
			setRightText(getString(R.string.crm_save), View.GONE);
			setLeftText(getString(R.string.crm_cancel), View.GONE);
		} else {
			mTitleLeftTv.setVisibility(View.GONE);
			mTitleLeftImv.setVisibility(mHadLeftMenu ? View.VISIBLE : View.GONE);
			setRightMenu(mHadRightMenu);
		}
	}

	/**
	 * In browse mode the right menu is the edit button, shown as a word.
	 */
	@Override
	public void setRightMenu(boolean flg) {
		super.setRightMenu(flg);
		if (mStatus == 1) {
			if (flg) {
				setRightText(getString(R.string.crm_edit), View.GONE);
			} else {
				mTitleRightTv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onRightClick(View view) {
		if (mStatus == 1) {
			doEdit();
		} else {
			doSave();
		}
	}

	@Override
	protected void onLeftClick(View view) {
		if (mStatus == 0) {
			doExitSave();
		} else {
			finish();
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
	 * 编辑
	 */
	public abstract void doEdit();

	/**
	 * 保存
	 */
	public abstract void doSave();

	/**
	 * 取消编辑
	 */
	public abstract void doExitSave();
}
