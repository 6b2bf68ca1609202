/*
 * Forwards account edit and add broadcasts to the one fragment given at construction, choosing the
 * callback by the fragment's runtime type. An edit reaches either a detail fragment or the list
 * fragment, while an add reaches only the list fragment. Any other action or fragment type is
 * ignored.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.accounts.AccountsDetailFragment;
import com.caltavik.lingdangcrm.ac.accounts.AccountsFragment;

public class AccountsReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * With this constructor mFragment stays null, so both instanceof checks fail and onReceive
     * does nothing.
     */
    public AccountsReceiver(){}
    public AccountsReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditAccounts")) {
            if(mFragment instanceof AccountsDetailFragment){
                AccountsDetailFragment fr = (AccountsDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof AccountsFragment){
                AccountsFragment fr = (AccountsFragment)mFragment;
                fr.onReceiverOper();
            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddAccounts")) {
            if(mFragment instanceof AccountsFragment){
                AccountsFragment fr = (AccountsFragment)mFragment;
                fr.onReceiverOper();
            }
        }
    }
}
