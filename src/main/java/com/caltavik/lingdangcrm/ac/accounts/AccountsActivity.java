/*
 * Hosts the account list fragment inside the shared pop-up activity base, opened through startAc
 * with the title and home-menu extras. createFragment hands those same extras to AccountsFragment
 * as its arguments. refresh forwards the base class's current mViewId to that fragment. The
 * add-menu listener turns the first two menu rows into the quick-create or the full-create screen.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 客户列表页面
 */
public class AccountsActivity extends CommPopActivity
{
    private static final String FRAGMENT_TAG = "accounts_fragment";
    /**
     * Row 0 opens quick create and row 1 opens the full create screen. The new screen's title is
     * the tapped row's text followed by mArgTitle. Any other row opens nothing, but the popup is
     * still closed when it is showing.
     */
    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
        {
            if (aPosition == 0)
            {
                QuickCrtAccountsActivity.startAc(mContext,
                    aParent.getAdapter().getItem(aPosition).toString() + mArgTitle);
            }
            else if (aPosition == 1)
            {
                CrtAccountsActivity.startAc(mContext,
                    aParent.getAdapter().getItem(aPosition).toString() + mArgTitle);
            }
            if (mAddPopupWindow != null && mAddPopupWindow.isShowing())
            {
                mAddPopupWindow.dismiss();
            }
        }
    };

    public static void startAc(Context aContext, String aTitle)
    {
        Intent intent = new Intent(aContext, AccountsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        aContext.startActivity(intent);
    };

    @Override
    public void refresh()
    {
        // Forwards only when the hosted fragment is the list fragment, passing mViewId so the list
        // works with the currently selected view.
        if (mFragment != null && mFragment instanceof AccountsFragment)
        {
            AccountsFragment fr = (AccountsFragment)mFragment;
            fr.refresh(mViewId);
        }
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment()
    {
        return AccountsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick()
    {
        return mAddItemClick;
    }

}
