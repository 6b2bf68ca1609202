/*
 * Asks the IndexFragment passed at construction to refresh when the CheckLogin action arrives; any
 * other action, or a fragment of another type, does nothing.
 */
package com.caltavik.lingdangcrm.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.IndexFragment;

public class CheckLoginReceiver extends BroadcastReceiver {

    /**
     * mFr is null after the no-argument constructor, which makes the instanceof test false.
     */
    private Fragment mFr;
    public CheckLoginReceiver(){}
    public CheckLoginReceiver(Fragment fr) {
        mFr = fr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.caltavik.lingdangcrm.action.CheckLogin")) {
            if (mFr instanceof IndexFragment) {
                IndexFragment fr = (IndexFragment) mFr;
                fr.refresh();
            }
        }
    }
}
