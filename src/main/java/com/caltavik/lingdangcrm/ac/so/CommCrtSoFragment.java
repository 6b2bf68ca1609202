/*
 * Base for sales-order create forms; after a save it broadcasts the AddSaleOrder action so
 * registered receivers learn of the new order.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.Intent;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;

public abstract class CommCrtSoFragment extends CommCrtFragment {

	@Override
	public void saveCallback() {
		getActivity().sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.AddSaleOrder"));
	}

}
