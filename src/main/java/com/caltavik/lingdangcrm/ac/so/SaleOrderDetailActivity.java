/*
 * Shows one sale order. startAc passes the order as the Serializable extra "arg_bean", and
 * createFragment hands the extras to SaleOrderDetailFragment. The DetailActivity actions for edit,
 * save and exit are relayed to that fragment. setStatus switches to 0 when editing starts and back
 * to 1 on exit, and the fragment's saveCallback also sets it back to 1 after a save.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.so.SaleOrderBean;

/**
 * 销售订单详情
 */
public class SaleOrderDetailActivity extends DetailActivity {

    public static final String FRAGMENT_TAG = "sale_order_detail_fragment";

    /**
     * SaleOrderDetailFragment reads the bean back with getSerializable under the same "arg_bean"
     * key.
     */
    public static void startAc(Context context, String title, SaleOrderBean bean) {
        Intent intent = new Intent(context, SaleOrderDetailActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_bean", bean);
        context.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        return SaleOrderDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void doEdit() {
        // Does nothing unless the hosted fragment is a SaleOrderDetailFragment.
        if (mFragment instanceof SaleOrderDetailFragment) {
            SaleOrderDetailFragment fr = (SaleOrderDetailFragment) mFragment;
            fr.setEditable();

            // Status 0 is set only after the fields become editable; doExitSave and
            // SaleOrderDetailFragment.saveCallback restore 1.
            setStatus(0);
        }
    }

    @Override
    public void doSave() {
        if (mFragment instanceof SaleOrderDetailFragment) {
            SaleOrderDetailFragment fr = (SaleOrderDetailFragment) mFragment;
            // The status is not changed here; it returns to 1 in the fragment's saveCallback once
            // the save reply arrives.
            fr.save();
        }
    }

    @Override
    public void doExitSave() {
        if (mFragment instanceof SaleOrderDetailFragment) {
            SaleOrderDetailFragment fr = (SaleOrderDetailFragment) mFragment;
            // Reloads the fragment and then restores status 1, leaving edit mode.
            fr.refresh();

            setStatus(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities that were started through getActivity() come back here first and
        // are passed on to the fragment.
        if (mFragment != null) {
            SaleOrderDetailFragment fr = (SaleOrderDetailFragment) mFragment;
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
