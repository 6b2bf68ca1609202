/*
 * Detail screen for a single potential. startAc passes the bean and title, and createFragment
 * forwards them to PotentialsDetailFragment. The activity's edit, save and exit-save actions
 * become fragment calls: setEditable then status 0, save, or refresh then status 1. Activity
 * results are passed on to the fragment as well.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;

/**
 * 功能：机会详情
 */
public class PotentialsDetailActivity extends DetailActivity {
    public static final String FRAGMENT_TAG = "potentials_detail_fragment";

    public static void startAc(Context ac, String title, PotentialsBean bean) {
        Intent intent = new Intent(ac, PotentialsDetailActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        // The bean is sent as a Serializable extra; the fragment reads it back under the same key.
        intent.putExtra("arg_bean", bean);
        ac.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        return PotentialsDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void doEdit() {
        if (mFragment instanceof PotentialsDetailFragment) {
            PotentialsDetailFragment fr = (PotentialsDetailFragment) mFragment;
            fr.setEditable();
            // Status 0 is set only after the fragment becomes editable.
            setStatus(0);
        }
    }

    @Override
    public void doSave() {
        if (mFragment instanceof PotentialsDetailFragment) {
            PotentialsDetailFragment fr = (PotentialsDetailFragment) mFragment;
            // Status is not changed here; the fragment's saveCallback sets status 1 once the save
            // completes.
            fr.save();
        }
    }

    @Override
    public void doExitSave() {
        if (mFragment instanceof PotentialsDetailFragment) {
            PotentialsDetailFragment fr = (PotentialsDetailFragment) mFragment;
            // Leaving edit mode without saving reloads the fragment's data before returning to
            // status 1.
            fr.refresh();
            setStatus(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            // Every activity result is forwarded, whatever the request code, so picker results
            // reach the fragment's fields.
            PotentialsDetailFragment fr = (PotentialsDetailFragment) mFragment;
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }

}
