/*
 * Forwards contact edit and add broadcasts to the one fragment given at construction, choosing the
 * callback by its runtime type. An edit refreshes a detail fragment or the list fragment, while an
 * add reaches only the list fragment. Neither passes any intent data along.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.contacts.ContactsDetailFragment;
import com.caltavik.lingdangcrm.ac.contacts.ContactsFragment;

public class ContactsReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * Left null by this constructor, mFragment fails every instanceof check and onReceive does
     * nothing.
     */
    public ContactsReceiver(){}
    public ContactsReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditContacts")) {
            if(mFragment instanceof ContactsDetailFragment){
                ContactsDetailFragment fr = (ContactsDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof ContactsFragment){
                ContactsFragment fr = (ContactsFragment)mFragment;
                fr.onReceiverOper();
            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddContacts")) {
            if(mFragment instanceof ContactsFragment){
                ContactsFragment fr = (ContactsFragment)mFragment;
                fr.onReceiverOper();
            }
        }
    }
}
