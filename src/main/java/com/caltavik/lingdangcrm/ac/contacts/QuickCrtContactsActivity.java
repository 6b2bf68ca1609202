/*
 * Hosts QuickCrtContactsFragment as the quick create-contact screen and passes the save action on
 * to it.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class QuickCrtContactsActivity  extends CommCrtActivity {
    private static final String FRAGMENT_TAG = "quick_crt_contact_fragment";

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return QuickCrtContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave() {
        // Only a hosted QuickCrtContactsFragment is saved; in any other case nothing happens.
        if(mFragment != null && mFragment instanceof QuickCrtContactsFragment){
            QuickCrtContactsFragment fr = (QuickCrtContactsFragment) mFragment;
            fr.save();
        }
    }

    /**
     * These extras reach the fragment as its arguments through createFragment.
     */
    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context, QuickCrtContactsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }
}
