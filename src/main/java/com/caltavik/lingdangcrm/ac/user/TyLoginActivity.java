/*
 * Hosts TyLoginFragment inside the CommActivity shell. The two static starters put launch
 * arguments into Intent extras and start this activity for a result under LoginActivity.REQ_CODE.
 * createFragment hands the whole extras bundle to the fragment, and getFragmentTag supplies the
 * tag the base class uses for it. The shorter starter leaves arg_type unset, which the fragment
 * reads as 0.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

public class TyLoginActivity extends CommActivity {

    private static final String FRAGMENT_TAG = "ty_login_fragment";

    public static void startAc(Activity context) {
        Intent intent = new Intent(context, TyLoginActivity.class);
        intent.putExtra("arg_home_menu", true);
        context.startActivityForResult(intent, LoginActivity.REQ_CODE);
    }


    /**
     * An arg_type of 1 makes the fragment run the account SMS login with the given id, user name
     * and password; any other value runs the trial login.
     */
    public static void startAc(Activity context, int type, String mobile, int id, String userName, String passw) {
        Intent intent = new Intent(context, TyLoginActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_type", type);
        intent.putExtra("arg_mobile", mobile);
        intent.putExtra("arg_id", id);
        intent.putExtra("arg_user_name", userName);
        intent.putExtra("arg_passw", passw);
        context.startActivityForResult(intent, LoginActivity.REQ_CODE);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return TyLoginFragment.newInstance(getIntent().getExtras());
    }
}
