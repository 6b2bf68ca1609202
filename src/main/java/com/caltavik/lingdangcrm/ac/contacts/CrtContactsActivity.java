/*
 * Hosts CrtContactsFragment as the create-contact screen and passes the activity's save action on
 * to that fragment.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class CrtContactsActivity  extends CommCrtActivity {
    private static final String FRAGMENT_TAG = "crt_contact_fragment";

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return CrtContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave() {
        // Saving happens only when the hosted fragment is a CrtContactsFragment; with any other
        // fragment, or none, doSave does nothing.
        if(mFragment != null && mFragment instanceof CrtContactsFragment){
            CrtContactsFragment fr = (CrtContactsFragment) mFragment;
            fr.save();
        }
    }

    /**
     * createFragment hands getIntent().getExtras() to the fragment, so these extras become its
     * arguments.
     */
    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context, CrtContactsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }
}
