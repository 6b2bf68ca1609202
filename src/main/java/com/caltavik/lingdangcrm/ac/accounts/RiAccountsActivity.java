/*
 * Popup-style activity that hosts RiAccountsFragment and offers an add menu for creating accounts.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class RiAccountsActivity extends CommPopActivity {
	private static final String FRAGMENT_TAG = "ri_accounts_fragment";

	@Override
	public void refresh() {
		if (mFragment != null && mFragment instanceof RiAccountsFragment) {
			RiAccountsFragment fr = (RiAccountsFragment) mFragment;
			// Passes the activity's mViewId to the fragment's refresh.
			fr.refresh(mViewId);
		}
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return RiAccountsFragment.newInstance(this.getIntent().getExtras());
	}

	AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				QuickCrtAccountsActivity.startAc(mContext, parent.getAdapter().getItem(position).toString() + mArgTitle);
			} else if (position == 1) {
				CrtAccountsActivity.startAc(mContext, parent.getAdapter().getItem(position).toString() + mArgTitle);
			}
			if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
				mAddPopupWindow.dismiss();
			}
		}
	};

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return mAddItemClick;
	}

}
