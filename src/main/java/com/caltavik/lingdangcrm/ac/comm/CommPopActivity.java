/*
 * Hosts one fragment in a popup-style activity whose right button shows an add icon. The title
 * passed as arg_title_text is read into mArgTitle before createFragment runs, and the fragment is
 * added only when none is found under getFragmentTag.
 */
package com.caltavik.lingdangcrm.ac.comm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.caltavik.lingdangcrm.MyBasePopupFragmentActivity;
import com.caltavik.lingdangcrm.R;

public abstract class CommPopActivity extends MyBasePopupFragmentActivity {

    /**
     * Set only when this onCreate creates the fragment.
     */
    protected Fragment mFragment;

    protected String mArgTitle;

    @Override
    protected int getCustomRightRes() {
        return R.drawable.add;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        if (getIntent() != null) {
            // Read before createFragment, so the subclass can use it when building the fragment.
            mArgTitle = getIntent().getStringExtra("arg_title_text");
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());

        if (fragment == null) {
            fragment = createFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment, getFragmentTag());
            ft.commit();
            mFragment = fragment;
        }
    }

    /**
     * 子类实现，Fragment的tag
     * 
     * @return fragment tag
     */
    public abstract String getFragmentTag();

    /**
     * 创建Fragment
     * 
     * @return
     */
    public abstract Fragment createFragment();

}
