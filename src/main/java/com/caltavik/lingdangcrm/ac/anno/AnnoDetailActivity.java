/*
 * Hosts the announcement detail screen. startAc packs the title, the AnnoBean under arg_bean and
 * the arg_home_menu flag into the intent, and createFragment passes those extras to an
 * AnnoDetailFragment. The edit, save and exit-save actions from the DetailActivity base are
 * forwarded to that fragment. setStatus(0) follows enabling edits and setStatus(1) follows leaving
 * them.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;

/**
 * 公告详情
 */
public class AnnoDetailActivity extends DetailActivity {

    public static final String FRAGMENT_TAG = "anno_detail_fragment";

    /**
     * @param context
     * @param title
     * @param bean
     */
    public static void startAc(Context context, String title, AnnoBean bean) {
        Intent intent = new Intent(context,
                AnnoDetailActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_bean", bean);
        context.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        return AnnoDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void doEdit() {
        if (mFragment instanceof AnnoDetailFragment) {
            AnnoDetailFragment fr = (AnnoDetailFragment) mFragment;
            fr.setEditable();
            setStatus(0);
        }
    }

    @Override
    public void doSave() {
        if (mFragment instanceof AnnoDetailFragment) {
            AnnoDetailFragment fr = (AnnoDetailFragment) mFragment;
            // Status is not changed here; the fragment's saveCallback sets it to 1 once the server
            // reports code 1.
            fr.save();
        }
    }

    @Override
    public void doExitSave() {
        if (mFragment instanceof AnnoDetailFragment) {
            AnnoDetailFragment fr = (AnnoDetailFragment) mFragment;
            // Leaving edit mode without saving calls refresh on the fragment before returning to
            // status 1.
            fr.refresh();
            setStatus(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            AnnoDetailFragment fr = (AnnoDetailFragment) mFragment;
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
