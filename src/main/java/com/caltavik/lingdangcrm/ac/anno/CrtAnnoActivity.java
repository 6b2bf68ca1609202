/*
 * Opens the new-announcement screen. startAc sets the title and the home and right-menu flags,
 * createFragment builds a CrtAnnoFragment from those extras, and doSave forwards the save action
 * to it.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

/**
 * 新建公告
 */
public class CrtAnnoActivity extends CommCrtActivity {

    private static final String FRAGMENT_TAG = "crt_anno_fragment";


    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return CrtAnnoFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave() {
        // Saving is skipped when the fragment is missing or of another type.
        if (mFragment == null || !(mFragment instanceof CrtAnnoFragment))
            return;
        CrtAnnoFragment fr = (CrtAnnoFragment) mFragment;
        fr.save();
    }

    /**
     * @param context
     * @param title
     */
    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context,
                CrtAnnoActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }
}
