package com.caltavik.lingdangcrm.ac.comm;

import android.view.View;

import com.caltavik.lingdangcrm.R;

/**
 * Host of a detail record. Status 1 browses: the right button (shown once the record allows
 * editing) edits through doEdit(). Status 0 edits: the right button saves through doSave() and
 * the left one cancels through doExitSave().
 */
public abstract class DetailActivity extends CommActivity {

	/**
	 * 1 browse, 0 edit
	 */
	private int mStatus = 1;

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
