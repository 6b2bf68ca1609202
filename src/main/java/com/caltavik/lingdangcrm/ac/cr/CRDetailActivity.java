/*
 * Hosts the contact-record detail screen and forwards DetailActivity's edit, save and exit actions
 * to its CRDetailFragment. startAc packs the title and a ContactRecordsBean into the intent
 * extras. createFragment passes those same extras to the fragment, which reads the bean under
 * arg_bean.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;

public class CRDetailActivity extends DetailActivity {

    public static final String FRAGMENT_TAG = "cr_detail_fragment";

    /**
     * The bean travels as a Serializable extra, and CRDetailFragment reads it back with
     * getSerializable, so the two keys and types must stay in step.
     */
    public static void startAc(Context context, String title, ContactRecordsBean crBean) {
        Intent intent = new Intent(context, CRDetailActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_bean", crBean);
        context.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        return CRDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Switches the fragment to editing and sets status 0. doExitSave and a successful save in
     * CRDetailFragment both set status 1 again.
     */
    @Override
    public void doEdit() {
        if (mFragment instanceof CRDetailFragment) {
            CRDetailFragment fr = (CRDetailFragment) mFragment;
            fr.setEditable();
            setStatus(0);
        }
    }

    @Override
    public void doSave() {
        if (mFragment instanceof CRDetailFragment) {
            CRDetailFragment fr = (CRDetailFragment) mFragment;
            fr.save();
        }
    }

    @Override
    public void doExitSave() {
        if (mFragment instanceof CRDetailFragment) {
            CRDetailFragment fr = (CRDetailFragment) mFragment;
            // Leaving edit mode without saving reloads the fragment's data before the status
            // returns to 1.
            fr.refresh();
            setStatus(1);
        }
    }

    /**
     * Every result is passed on to the hosted fragment after the base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            CRDetailFragment fr = (CRDetailFragment) mFragment;
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
