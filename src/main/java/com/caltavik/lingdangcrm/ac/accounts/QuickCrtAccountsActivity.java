/*
 * Hosts the quick-create account form in a QuickCrtAccountsFragment built from the intent extras.
 * It passes the save action on to that fragment.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class QuickCrtAccountsActivity extends CommCrtActivity {
	private static final String FRAGMENT_TAG = "quick_crt_account_fragment";

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return QuickCrtAccountsFragment.newInstance(getIntent().getExtras());
	}

	@Override
	public void doSave() {
		// Save is skipped unless the hosted fragment is a QuickCrtAccountsFragment.
		if (mFragment != null && mFragment instanceof QuickCrtAccountsFragment) {
			QuickCrtAccountsFragment fr = (QuickCrtAccountsFragment) mFragment;
			fr.save();
		}
	}

	/**
	 * Opens the screen with the home menu and the right menu turned on. The given text is used as
	 * its title.
	 */
	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, QuickCrtAccountsActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_had_right_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

}
