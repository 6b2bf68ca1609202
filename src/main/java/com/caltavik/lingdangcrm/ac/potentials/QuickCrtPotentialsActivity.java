/*
 * Hosts the quick-create form for a potential. createFragment builds a QuickCrtPotentialsFragment
 * from the launching intent's extras, and doSave hands the save request to that fragment.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class QuickCrtPotentialsActivity extends CommCrtActivity {
	private static final String FRAGMENT_TAG = "quick_crt_potential_fragment";
	
	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}
	
	public Fragment createFragment(){
		return QuickCrtPotentialsFragment.newInstance(getIntent().getExtras());
	}
	
	@Override
	public void doSave() {
		// With any other fragment in mFragment, saving does nothing.
		if(mFragment!=null&&mFragment instanceof QuickCrtPotentialsFragment){
			QuickCrtPotentialsFragment fr=(QuickCrtPotentialsFragment)mFragment;
			fr.save();
		}
	}
	
	public static void startAc(Context context,String title){
		// The title goes in as arg_title_text among the extras that createFragment later passes on
		// as the fragment's arguments.
		Intent intent=new Intent(context, QuickCrtPotentialsActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_had_right_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}
}
