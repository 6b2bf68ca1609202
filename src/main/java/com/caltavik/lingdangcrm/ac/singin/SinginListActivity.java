/*
 * Hosts a sign-in record list in a pop-style activity. startAc packs the user id, title and a
 * home-menu flag into the intent, and createFragment hands those extras to SinginListFragment.
 * refresh later forwards the activity's current mViewId to that fragment.
 */
package com.caltavik.lingdangcrm.ac.singin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 签到 列表
 */
public class SinginListActivity extends CommPopActivity {

	private final static String FRAGMENT_TAG = "singin_list_fragment";

	/**
	 * An empty or missing userId is allowed: SinginListFragment then uses the logged-in user's id
	 * and leaves out the view id.
	 */
	public static void startAc(Context context, String userId, String title) {
		Intent intent = new Intent(context, SinginListActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra("arg_singin_user_id", userId);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, so the value is already in place during the superclass's
        // creation steps.
        super.mViewId = "curmonth";
        super.onCreate(savedInstanceState);
    }

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return SinginListFragment.newInstance(this.getIntent().getExtras() );
	}

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return null;
	}


	@Override
	public void refresh() {
		// The instanceof test also covers null, so any other fragment type is ignored.
		if (this.mFragment != null && this.mFragment instanceof SinginListFragment) {
			SinginListFragment fr = (SinginListFragment) this.mFragment;
			fr.refresh(this.mViewId);
		}
	}
}
