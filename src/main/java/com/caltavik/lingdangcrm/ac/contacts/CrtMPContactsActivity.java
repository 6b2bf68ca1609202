/*
 * Hosts CrtMPContactsFragment as a create-contact screen and passes the save action on to it.
 * Compared with the plain create screen, it also carries an arg_content string into the fragment.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

public class CrtMPContactsActivity  extends CommCrtActivity {

    private static final String FRAGMENT_TAG = "crt_mp_contact_fragment";

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return CrtMPContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave() {
        // Saving only happens when the hosted fragment is a CrtMPContactsFragment; otherwise the
        // call is ignored.
        if(mFragment != null && mFragment instanceof CrtMPContactsFragment){
            CrtMPContactsFragment fr = (CrtMPContactsFragment) mFragment;
            fr.save();
        }
    }

    /**
     * The content is stored under arg_content, the key CrtMPContactsFragment reads from its
     * arguments; createFragment passes all of these extras to it.
     */
    public static void startAc(Context context, String title, String content) {
        Intent intent = new Intent(context, CrtMPContactsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_content", content);
        context.startActivity(intent);
    }
}
