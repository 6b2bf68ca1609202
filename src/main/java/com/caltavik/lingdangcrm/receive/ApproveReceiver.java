/*
 * Routes the approval-operation broadcast to the fragment given at construction, calling
 * doReceiver on either the detail or the list fragment type; other actions and fragment types are
 * ignored.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.approve.ApproveDetailFragment;
import com.caltavik.lingdangcrm.ac.approve.ApproveFragment;

public class ApproveReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * This constructor leaves mFragment null, so onReceive never reaches a callback.
     */
    public ApproveReceiver(){}
    public ApproveReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.OperApprove")) {
            if(mFragment instanceof ApproveDetailFragment){
                ApproveDetailFragment fr = (ApproveDetailFragment)mFragment;
                fr.doReceiver();
            }
            else if(mFragment instanceof ApproveFragment){
                ApproveFragment fr = (ApproveFragment)mFragment;
                fr.doReceiver();
            }

        }
    }
}
