/*
 * Opens a contact picker for a form field and hosts PopContactsFragment to list the choices.
 * startAc starts it for a result with REQ_POP_USER_CODE and passes the FieldBean to fill under
 * arg_bean. refresh does nothing, and no add-item listener is provided.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

public class PopContactsActivity extends CommPopActivity {

    private static final String FRAGMENT_TAG = "pop_contacts_fragment";

    /**
     * The context is cast to Activity for startActivityForResult, so any other Context type throws
     * a ClassCastException.
     */
    public static void startAc(Context context, String title, FieldBean fieldBean) {
        Intent intent = new Intent(context, PopContactsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_bean", fieldBean);
        Activity ac = (Activity) context;
        ac.startActivityForResult(intent, ArgConfig.REQ_POP_USER_CODE);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return PopContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void refresh() {

    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        // Returns null, so no add-item click listener is supplied.
        return null;
    }
}
