/*
 * Settings screen hosting SettingsFragment under a fixed fragment tag; IndexActivity opens it for
 * a result.
 */
package com.caltavik.lingdangcrm.ac;

import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

public class SettingActivity extends CommActivity {

    private static final String FRAGMENT_TAG = "setting_fragment";

    public static mainActivity mainactivity;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return SettingsFragment.newInstance();
    }

}
