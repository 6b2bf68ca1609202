package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Intent;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;

/**
 * 新建联系人
 */
public abstract class CommCrtContactsFragment extends CommCrtFragment
{

    /**
     * After a create save, broadcasts AddContacts so a registered contacts list can react.
     */
    @Override
    public void saveCallback()
    {
        Intent receiver = new Intent("com.caltavik.lingdangcrm.action.AddContacts");
        getActivity().sendBroadcast(receiver);
    }

}
