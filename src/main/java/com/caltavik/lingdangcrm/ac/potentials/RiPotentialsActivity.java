/*
 * Shows a pop-up list of potentials tied to one record. createFragment builds a
 * RiPotentialsFragment from the intent extras, and refresh passes mViewId to it. The add menu's
 * listener opens either the quick or the full create screen.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class RiPotentialsActivity extends CommPopActivity {
	private static final String FRAGMENT_TAG = "ri_potentials_fragment";

	@Override
	public void refresh() {
		// If the fragment is of another type, refresh does nothing.
		if(mFragment!=null&&mFragment instanceof RiPotentialsFragment){
			RiPotentialsFragment fr=(RiPotentialsFragment)mFragment;
			fr.refresh(mViewId);
		}
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return RiPotentialsFragment.newInstance(getIntent().getExtras());
	}
	
	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return mAddItemClick;
	}

	AdapterView.OnItemClickListener mAddItemClick= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 opens quick create and position 1 opens full create. The title is the
			// clicked item's text followed by mArgTitle, so "New" and "Potential" give
			// "NewPotential". Any other position opens nothing.
			if(position==0){
				QuickCrtPotentialsActivity.startAc(mContext, parent.getAdapter().getItem(position).toString()+mArgTitle);
			}
			else if(position==1){
				CrtPotentialsActivity.startAc(mContext, parent.getAdapter().getItem(position).toString()+mArgTitle);
			}
			// The pop-up closes after every click, whichever row was chosen.
			if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
				mAddPopupWindow.dismiss();
			}
		}
	};
	
	
}
