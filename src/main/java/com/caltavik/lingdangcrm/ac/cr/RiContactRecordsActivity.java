/*
 * Hosts RiContactRecordsFragment in a popup-style screen. Refresh does nothing, and no add-item
 * click listener is supplied.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 相关沟通记录
 */
public class RiContactRecordsActivity extends CommPopActivity {
    private static final String FRAGMENT_TAG = "ri_cr_fragment";

    @Override
    public void refresh() {

    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        // The intent extras, including the account and contact ids, become the fragment's
        // arguments.
        return RiContactRecordsFragment.newInstance(getIntent().getExtras());
    }


    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return null;
    }
}
