/*
 * Forwards contact-record edit and add broadcasts to the fragment given at construction, choosing
 * the callback by runtime type. An edit refreshes a detail fragment without data, or passes the
 * list fragment the ContactRecordsBean from the arg_bean extra. An add reaches only the list
 * fragment, with that bean.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.cr.CRDetailFragment;
import com.caltavik.lingdangcrm.ac.cr.ContactRecordsFragment;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;

public class ContactRecordsReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * This constructor leaves mFragment null, so no branch in onReceive fires.
     */
    public ContactRecordsReceiver(){}
    public ContactRecordsReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditCr")) {
            if(mFragment instanceof CRDetailFragment){
                CRDetailFragment fr = (CRDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof ContactRecordsFragment){
                // If arg_bean holds another type the cast throws, and the catch prints the trace
                // and skips the callback; a missing extra is passed on as null.
                try{
                    ContactRecordsBean bean = (ContactRecordsBean) intent.getSerializableExtra("arg_bean");
                    ContactRecordsFragment fr = (ContactRecordsFragment)mFragment;
                    fr.onEditReceiverOper(bean);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddCr")) {
            if(mFragment instanceof ContactRecordsFragment){
                try{
                    ContactRecordsBean bean = (ContactRecordsBean) intent.getSerializableExtra("arg_bean");
                    ContactRecordsFragment fr = (ContactRecordsFragment)mFragment;
                    fr.onAddReceiverOper(bean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
