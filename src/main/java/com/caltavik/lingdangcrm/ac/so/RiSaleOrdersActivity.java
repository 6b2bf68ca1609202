/*
 * Pop-style activity that hosts a RiSaleOrdersFragment built from its intent extras; refresh does
 * nothing and no add-item click is offered.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class RiSaleOrdersActivity extends CommPopActivity {

	private final static String FRAGMENT_TAG = "ri_so_fragment";

	@Override
	public void refresh() {
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return RiSaleOrdersFragment.newInstance(this.getIntent().getExtras());
	}

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return null;
	}
}
