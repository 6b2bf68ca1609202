/*
 * Activity for creating a sales order. startAc opens it with a title and the right-menu flag, and
 * createFragment builds a CrtSoFragment from the intent extras. doSave hands saving to that
 * fragment.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class CrtSoActivity extends CommCrtActivity {

	private final static String FRAGMENT_TAG = "crt_so_fragment";

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return CrtSoFragment.newInstance(this.getIntent().getExtras());
	}


	@Override
	public void doSave() {
		// Does nothing when the fragment is missing or is another type.
		if (this.mFragment != null && this.mFragment instanceof CrtSoFragment) {
			CrtSoFragment fr = (CrtSoFragment) this.mFragment;
			fr.save();
		}
	}

	public static void startAc(Context context, String title) {
		Intent intent = new Intent(context, CrtSoActivity.class);
		intent.putExtra("arg_home_menu", true);
		// Asks the shared create activity to show its right menu, which is where save is
		// triggered.
		intent.putExtra("arg_had_right_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}
}
