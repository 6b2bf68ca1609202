/*
 * Hosts ApproveDetailFragment through the DetailActivity hooks. startAc puts a title and an
 * ApproveBean in the intent extras, and createFragment passes those extras on as the fragment's
 * arguments. doEdit forwards to the fragment's gotoOper, which opens the approval operation
 * screen.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;

public class ApproveDetailActivity extends DetailActivity {
	public static final String FRAGMENT_TAG = "approve_detail_fragment";

	public static void startAc(Context context, String title, ApproveBean bean){
		Intent intent = new Intent(context, ApproveDetailActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra("arg_bean", bean);
		context.startActivity(intent);
	}
	
	@Override
	public Fragment createFragment() {
		// The whole extras bundle becomes the fragment's arguments, so the fragment can read
		// arg_bean.
		return ApproveDetailFragment.newInstance(getIntent().getExtras());
	}

	@Override
	protected int getCustomRightRes() {
		// Drawable used for the right-hand custom action.
		return R.drawable.approve;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}
	
	public void doEdit(){
		// Acts only when the hosted fragment is an ApproveDetailFragment; with any other fragment
		// it does nothing.
		if(mFragment instanceof ApproveDetailFragment){
			ApproveDetailFragment fr = (ApproveDetailFragment) mFragment;
			fr.gotoOper();
		}
	}
	
	public void doSave() {
		if(mFragment instanceof ApproveDetailFragment){
			
		}
	}

	@Override
	public void doExitSave() {
		if(mFragment instanceof ApproveDetailFragment){
			
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
