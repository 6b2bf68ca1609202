package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

/**
 * 联系人列表页面: hosts ContactsFragment. The title picks the view; the add popup (shown with create
 * permission) opens quick create (0) or create (1).
 */
public class ContactsActivity extends CommPopActivity
{
    private static final String FRAGMENT_TAG = "contacts_fragment";

    /**
     * Position 0 opens quick create and position 1 the full create form, titled with the tapped
     * item's text followed by this page's title. The popup is closed after every tap.
     */
    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
        {
            if (aPosition == 0)
            {
                QuickCrtContactsActivity.startAc(mContext,
                    aParent.getAdapter().getItem(aPosition).toString() + mArgTitle);
            }
            else if (aPosition == 1)
            {
                CrtContactsActivity.startAc(mContext,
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
        Intent intent = new Intent(aContext, ContactsActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        aContext.startActivity(intent);
    }

    @Override
    public void refresh()
    {
        // Reloads the list for the view picked from the title.
        if (mFragment instanceof ContactsFragment)
        {
            ((ContactsFragment)mFragment).refresh(mViewId);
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
        return ContactsFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public AdapterView.OnItemClickListener getAddItemClick()
    {
        return mAddItemClick;
    }
}
