/*
 * Opens the account list as a pop-up for a form field. It is started for a result under
 * ArgConfig.REQ_POP_ACCOUNT_CODE, so the outcome returns to the caller's onActivityResult. The
 * field bean and an optional no-prfiledata flag travel as extras into PopAccountsFragment. This
 * screen has no add-menu listener, and its refresh does nothing.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ArgConfig;

public class PopAccountsActivity extends CommPopActivity
{
    private static final String FRAGMENT_TAG = "pop_accounts_fragment";

    public static void startAc(Context context, String aTitle, FieldBean aFieldBean)
    {
        Intent intent = new Intent(context, PopAccountsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        intent.putExtra("arg_bean", aFieldBean);
        // The context must be an Activity: startActivityForResult needs one, and any other context
        // fails this cast.
        Activity ac = (Activity)context;
        ac.startActivityForResult(intent, ArgConfig.REQ_POP_ACCOUNT_CODE);
    }

    public static void startAc(Context context, String aTitle, FieldBean aFieldBean, boolean aNoprfiledata)
    {
        Intent intent = new Intent(context, PopAccountsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        intent.putExtra("arg_bean", aFieldBean);
        // This is the only difference from the first overload, which leaves the extra out.
        intent.putExtra("arg_no_prfiledata", aNoprfiledata);

        Activity ac = (Activity)context;
        ac.startActivityForResult(intent, ArgConfig.REQ_POP_ACCOUNT_CODE);
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment()
    {
        return PopAccountsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick()
    {
        // Null means this screen has no add-menu listener, unlike AccountsActivity.
        return null;
    }

    @Override
    public void refresh()
    {

    }

}
