/*
 * Hosts RiContactsFragment for contacts related to an account; refresh does nothing and no
 * add-item listener is provided.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class RiContactsActivity  extends CommPopActivity {
    private static final String FRAGMENT_TAG = "ri_contacts_fragment";

    @Override
    public void refresh() {

    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return RiContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return null;
    }
}
