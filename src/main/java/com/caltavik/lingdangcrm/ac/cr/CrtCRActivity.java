/*
 * Hosts CrtCRFragment to create a contact record. The save action is forwarded to that fragment,
 * and startAc opens the screen with a title.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

/**
 * 创建联系记录
 */
public class CrtCRActivity extends CommCrtActivity {
    private static final String FRAGMENT_TAG="crt_cr_fragment";


    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        // The intent extras, such as the flags and title set in startAc, are passed on unchanged
        // as the fragment's arguments.
        return CrtCRFragment.newInstance(getIntent().getExtras());
    }
    @Override
    public void doSave() {
        // The save runs only when the hosted fragment is a CrtCRFragment. Otherwise the call does
        // nothing.
        if(mFragment!=null&&mFragment instanceof CrtCRFragment){
            CrtCRFragment fr=(CrtCRFragment)mFragment;
            fr.save();
        }
    }

    /**
     * Turns on both menu flags and passes the given title as extras.
     */
    public static void startAc(Context context,String title) {
        Intent intent=new Intent(context,CrtCRActivity.class);
        intent.putExtra("arg_home_menu",true);
        intent.putExtra("arg_had_right_menu",true);
        intent.putExtra("arg_title_text",title);
        context.startActivity(intent);
    }
}
