/*
 * Base for potential-creation fragments: after a save completes, saveCallback sends an
 * AddPotentials broadcast through the hosting activity so that listeners can react to the new
 * record.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.Intent;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;

/**
 * 功能：通用新建机会Fragment
 */
public abstract class CommCrtPotentialsFragment extends CommCrtFragment {

    @Override
    public void saveCallback() {
        // The action string is the only payload; the intent carries no extras about the saved
        // potential.
        Intent intent = new Intent("com.caltavik.lingdangcrm.action.AddPotentials");
        getActivity().sendBroadcast(intent);
    }
}
