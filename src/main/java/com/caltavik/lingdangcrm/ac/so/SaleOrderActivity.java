/*
 * Hosts the main sale order list inside CommPopActivity. startAc puts the home-menu flag and title
 * into the extras, and createFragment hands the same extras to SaleOrderFragment. refresh forwards
 * mViewId to that fragment. mAddItemClick handles the add popup built from R.array.addArr2, where
 * only the first entry opens CrtSoActivity.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 销售订单
 */
public class SaleOrderActivity extends CommPopActivity {

    private static final String FRAGMENT_TAG = "sale_order_fragment";

    /**
     * The title extra is later available to the fragment, because createFragment passes on the
     * whole extras bundle.
     */
    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context, SaleOrderActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }

    @Override
    protected int getArrResId() {
        // The items of this array fill the add popup, and their positions are what the switch in
        // mAddItemClick tests.
        return R.array.addArr2;
    }

    @Override
    public void refresh() {
        // The instanceof test also rejects null, so a different or missing fragment simply ignores
        // refresh.
        if (mFragment != null && mFragment instanceof SaleOrderFragment) {
            SaleOrderFragment fr = (SaleOrderFragment) mFragment;
            fr.refresh(mViewId);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return SaleOrderFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return mAddItemClick;
    }

    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //添加按钮监听
            // Position 0 opens CrtSoActivity with the item text followed by mArgTitle; for
            // example, "新建" plus "销售订单" gives "新建销售订单". Other positions do nothing.
            switch (position) {
                case 0:
                    CrtSoActivity.startAc(mContext, parent.getAdapter().getItem(position).toString() + mArgTitle);
                    break;
                default:
                    break;
            }
            // The popup is closed after any click, including positions that start nothing.
            if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
                mAddPopupWindow.dismiss();
            }
        }
    };
}
