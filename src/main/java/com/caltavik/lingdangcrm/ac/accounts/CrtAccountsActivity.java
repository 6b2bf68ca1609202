/*
 * Hosts CrtAccountsFragment for creating an account and sends the base activity's save action to
 * it. startAc opens it with the title, home-menu and right-menu flag extras, which createFragment
 * passes on as the fragment's arguments.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommCrtActivity;

/**
 * 新建客户
 */
public class CrtAccountsActivity extends CommCrtActivity
{

    private static final String FRAGMENT_TAG = "crt_account_fragment";

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment()
    {
        return CrtAccountsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void doSave()
    {
        // The instanceof test is also false for a null mFragment, so the null check adds nothing,
        // and the save is skipped until the fragment exists.
        if (mFragment != null && mFragment instanceof CrtAccountsFragment)
        {
            CrtAccountsFragment fr = (CrtAccountsFragment)mFragment;
            fr.save();
        }
    }

    public static void startAc(Context aContext, String aTitle)
    {
        Intent intent = new Intent(aContext, CrtAccountsActivity.class);
        intent.putExtra("arg_home_menu", true);
        // Of the account screens here, only this one sets arg_had_right_menu.
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        aContext.startActivity(intent);
    }

}
