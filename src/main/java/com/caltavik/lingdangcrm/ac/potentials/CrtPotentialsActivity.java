/*
 * Host screen for creating a potential with the full form. startAc launches it with the title and
 * menu flags. createFragment passes those extras to a CrtPotentialsFragment, and doSave forwards
 * the save action to that fragment.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

/**
 * 功能：新建机会
 */
public class CrtPotentialsActivity extends CommCrtActivity {
    private static final String FRAGMENT_TAG = "crt_potential_fragment";

    public static void startAc(Context ac, String title) {
        Intent intent = new Intent(ac, CrtPotentialsActivity.class);
        // Both the home-menu and right-menu flags are set, unlike the list and picker launchers,
        // which set only the home menu.
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", title);
        ac.startActivity(intent);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return CrtPotentialsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave() {
        // The type check skips the save if the hosted fragment is of another type or not yet
        // created.
        if (mFragment != null && mFragment instanceof CrtPotentialsFragment) {
            CrtPotentialsFragment fr = (CrtPotentialsFragment) mFragment;
            fr.save();
        }
    }
}
