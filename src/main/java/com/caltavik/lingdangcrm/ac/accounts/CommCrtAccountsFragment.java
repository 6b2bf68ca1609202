/*
 * After a successful create save, broadcasts AddAccounts, which the account list fragment's
 * receiver listens for.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.Intent;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;

/**
 * 新建客户
 */
public abstract class CommCrtAccountsFragment extends CommCrtFragment
{

    @Override
    public void saveCallback()
    {
        Intent receiver = new Intent("com.caltavik.lingdangcrm.action.AddAccounts");
        getActivity().sendBroadcast(receiver);
    }

}
