/*
 * Potential list screen. startAc opens it with a title, and createFragment builds a
 * PotentialsFragment from the intent extras. refresh passes the current view id to that fragment.
 * The add popup's item handler opens the quick-create screen for position 0 or the full-create
 * screen for position 1, then closes the popup.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 功能：机会列表
 */
public class PotentialsActivity extends CommPopActivity {
    private static final String FRAGMENT_TAG = "potentials_fragment";
    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only positions 0 and 1 launch a screen; any other tap just dismisses the popup.
            if (position == 0) {
                // The new screen's title is the tapped menu text followed by mArgTitle.
                QuickCrtPotentialsActivity.startAc(mContext,
                        parent.getAdapter().getItem(position).toString() + mArgTitle);
            } else if (position == 1) {
                CrtPotentialsActivity.startAc(mContext, parent.getAdapter()
                        .getItem(position).toString() + mArgTitle);
            }

            // The popup is dismissed after every tap, including taps that launch nothing.
            if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
                mAddPopupWindow.dismiss();
            }
        }
    };

    public static void startAc(Context ac, String title) {
        Intent intent = new Intent(ac, PotentialsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        ac.startActivity(intent);
    }

    @Override
    public void refresh() {
        // refresh does nothing unless the hosted fragment is a PotentialsFragment; mViewId is
        // passed through as is.
        if (mFragment != null && mFragment instanceof PotentialsFragment) {
            PotentialsFragment fr = (PotentialsFragment) mFragment;
            fr.refresh(mViewId);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return PotentialsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return mAddItemClick;
    }
}
