/*
 * Picker screen that lets a field choose a potential. Callers launch it with
 * startActivityForResult, passing the title and the FieldBean to fill. The optional noprfiledata
 * flag is added to the same extras. createFragment hands all extras to PopPotentialsFragment,
 * which returns the choice. There is no add menu and nothing to refresh.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

/**
 * @功能描述 弹出机会界面
 */
public class PopPotentialsActivity extends CommPopActivity {
    private static final String FRAGMENT_TAG = "pop_accounts_fragment";

    /**
     * ac must be an Activity, because it is cast so the result can come back via
     * startActivityForResult with ArgConfig.REQ_POP_ACCOUNT_CODE.
     */
    public static void startAc(Context ac, String title, FieldBean fieldBean) {
        Intent intent = new Intent(ac, PopPotentialsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        // The FieldBean goes in as a Serializable extra; the fragment fills it and sends it back
        // under the same key.
        intent.putExtra("arg_bean", fieldBean);
        Activity at = (Activity) ac;
        at.startActivityForResult(intent, ArgConfig.REQ_POP_ACCOUNT_CODE);
    }

    /**
     * Same as above, but noprfiledata is also passed as arg_no_prfiledata, which the fragment
     * forwards to the server as noprfiledata.
     */
    public static void startAc(Context ac, String title, FieldBean fieldBean, boolean noprfiledata) {
        Intent intent = new Intent(ac, PopPotentialsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_bean", fieldBean);
        intent.putExtra("arg_no_prfiledata", noprfiledata);
        Activity at = (Activity) ac;
        // Uses the same request code as the three-argument overload, so the caller cannot tell the
        // two launches apart by code.
        at.startActivityForResult(intent, ArgConfig.REQ_POP_ACCOUNT_CODE);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return PopPotentialsFragment.newInstance(getIntent().getExtras());
    }

    /**
     * Empty: the picker does nothing on refresh.
     */
    @Override
    public void refresh() {

    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        // Returning null gives the picker no handler for add-menu items.
        return null;
    }
}
