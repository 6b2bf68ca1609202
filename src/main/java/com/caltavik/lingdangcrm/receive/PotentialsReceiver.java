/*
 * Forwards potential edit and add broadcasts to the fragment supplied at construction and picks
 * the callback by its runtime type. Edit actions reach a detail fragment or the list fragment,
 * while add actions reach only the list fragment. No extras are read, and unknown actions or
 * fragment types are ignored.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.potentials.PotentialsDetailFragment;
import com.caltavik.lingdangcrm.ac.potentials.PotentialsFragment;

public class PotentialsReceiver extends BroadcastReceiver {

    private Fragment mFragment;
    /**
     * With this constructor mFragment is null, so every instanceof test fails and nothing is
     * called.
     */
    public PotentialsReceiver(){}
    public PotentialsReceiver(Fragment fr) {
        mFragment = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.caltavik.lingdangcrm.action.EditPotentials")) {
            if(mFragment instanceof PotentialsDetailFragment){
                PotentialsDetailFragment fr = (PotentialsDetailFragment)mFragment;
                fr.onReceiveOper();
            }
            else if(mFragment instanceof PotentialsFragment){
               PotentialsFragment fr = (PotentialsFragment)mFragment;
                fr.onReceiverOper();
            }

        }else if (action.equals("com.caltavik.lingdangcrm.action.AddPotentials")) {
            if(mFragment instanceof PotentialsFragment){
                PotentialsFragment fr = (PotentialsFragment)mFragment;
                fr.onReceiverOper();
            }
        }
    }
}
