/*
 * Lists contact records inside CommPopActivity and sends its add menu to the two creation screens.
 * refresh passes the current mViewId to ContactRecordsFragment. The add popup's item click chooses
 * a creation activity by row position.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class ContactRecordsActivity extends CommPopActivity {

    private static final String FRAGMENT_TAG = "contact_records_fragment";

    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context, ContactRecordsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }

    @Override
    public void refresh() {
        // Does nothing until the hosted fragment is a ContactRecordsFragment.
        if (mFragment != null && mFragment instanceof ContactRecordsFragment) {
            ContactRecordsFragment fr = (ContactRecordsFragment) mFragment;
            fr.refresh(mViewId);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return ContactRecordsFragment.newInstance(getIntent().getExtras());
    }

    /**
     * Position 0 opens QuickCrtCRActivity and position 1 opens CrtCRActivity, and any other
     * position only closes the popup. Each title is the tapped item's text followed by mArgTitle,
     * so the add menu's item order must match these positions.
     */
    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                QuickCrtCRActivity.startAc(mContext,
                        parent.getAdapter().getItem(position).toString() + mArgTitle);
            } else if (position == 1) {
                CrtCRActivity.startAc(mContext, parent.getAdapter().getItem(position).toString() + mArgTitle);
            }
            // The popup closes after any tap, if it is still showing.
            if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
                mAddPopupWindow.dismiss();
            }
        }
    };

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return mAddItemClick;
    }

}
