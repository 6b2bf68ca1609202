/*
 * Forwards sales-order edit and add broadcasts to the fragment supplied at construction, choosing
 * the callback by its runtime type. An edit can reach a detail fragment or either of two list
 * fragment types, tested in that order. An add reaches only SaleOrderFragment, so
 * RiSaleOrdersFragment hears edits but not adds.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.so.RiSaleOrdersFragment;
import com.caltavik.lingdangcrm.ac.so.SaleOrderDetailFragment;
import com.caltavik.lingdangcrm.ac.so.SaleOrderFragment;

public class SaleOrderReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * This constructor leaves mFragment null, and onReceive then calls nothing.
     */
    public SaleOrderReceiver(){}
    public SaleOrderReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditSaleOrder")) {
            if(mFragment instanceof SaleOrderDetailFragment){
                SaleOrderDetailFragment fr = (SaleOrderDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof SaleOrderFragment){
                SaleOrderFragment fr = (SaleOrderFragment)mFragment;
                fr.onReceiverOper();
            }
            else if(mFragment instanceof RiSaleOrdersFragment){
                RiSaleOrdersFragment fr = (RiSaleOrdersFragment)mFragment;
                fr.onReceiverOper();
            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddSaleOrder")) {
            if(mFragment instanceof SaleOrderFragment){
                SaleOrderFragment fr = (SaleOrderFragment)mFragment;
                fr.onReceiverOper();
            }
        }
    }
}
