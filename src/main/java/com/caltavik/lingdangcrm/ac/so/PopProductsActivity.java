/*
 * Product picker activity. Both startAc variants launch it for a result with REQ_POP_PRODUCT_CODE
 * and carry the FieldBean to fill; the second variant also sets the arg_no_prfiledata flag.
 * createFragment passes the extras to PopProductsFragment, which sets the result and finishes the
 * activity.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

/**
 * 列表选择对象activity
 */
public class PopProductsActivity extends CommPopActivity {

	private final static String FRAGMENT_TAG = "pop_products_fragment";

	public static void startAc(Context context, String title, FieldBean bean) {
		Intent intent = new Intent(context, PopProductsActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra("arg_bean", bean);
		// context must be an Activity, or this cast throws a ClassCastException.
		Activity ac = (Activity) context;
		ac.startActivityForResult(intent, ArgConfig.REQ_POP_PRODUCT_CODE);
	}

	public static void startAc(Context context, String title, FieldBean bean, boolean flag) {
		Intent intent = new Intent(context, PopProductsActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		intent.putExtra("arg_bean", bean);
		// Same launch as the variant above, plus this one extra flag.
		intent.putExtra("arg_no_prfiledata", flag);
		Activity ac = (Activity) context;
		ac.startActivityForResult(intent, ArgConfig.REQ_POP_PRODUCT_CODE);
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public Fragment createFragment() {
		return PopProductsFragment.newInstance(getIntent().getExtras());
	}

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return null;
	}

	/**
	 * Does nothing here, because the fragment reloads through its own search.
	 */
	@Override
	public void refresh() {
	}
}
