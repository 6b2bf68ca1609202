/*
 * Hosts QuickCrtCRFragment for quick creation of a contact record. It works like CrtCRActivity but
 * uses its own fragment tag and fragment type.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

/**
 * 快速创建联系记录
 */
public class QuickCrtCRActivity extends CommCrtActivity {

    private static final String FRAGMENT_TAG="quick_crt_contact_fragment";


    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        // The intent extras set in startAc become the fragment's arguments.
        return QuickCrtCRFragment.newInstance(getIntent().getExtras());
    }
    @Override
    public void doSave() {
        // The save is forwarded only when the hosted fragment is a QuickCrtCRFragment. Otherwise
        // it does nothing.
        if(mFragment!=null&&mFragment instanceof QuickCrtCRFragment){
            QuickCrtCRFragment fr=(QuickCrtCRFragment)mFragment;
            fr.save();
        }
    }

    /**
     * Sets the same two menu flags and the title as CrtCRActivity.startAc.
     */
    public static void startAc(Context context,String title) {
        Intent intent=new Intent(context,QuickCrtCRActivity.class);
        intent.putExtra("arg_home_menu",true);
        intent.putExtra("arg_had_right_menu",true);
        intent.putExtra("arg_title_text",title);
        context.startActivity(intent);
    }

}
