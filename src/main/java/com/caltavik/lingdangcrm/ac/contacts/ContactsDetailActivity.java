package com.caltavik.lingdangcrm.ac.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltavik.lingdangcrm.ac.comm.DetailActivity;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;

/**
 * 联系人详情页面
 */
public class ContactsDetailActivity extends DetailActivity
{

    public static final String FRAGMENT_TAG = "contacts_detail_fragment";

    /**
     * The bean travels as the "arg_bean" extra. ContactsDetailFragment reads it back from these
     * extras to know which record to load and save.
     */
    public static void startAc(Context aContext, String aTitle, ContactsBean aBean)
    {
        Intent intent = new Intent(aContext, ContactsDetailActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", aTitle);
        intent.putExtra("arg_bean", aBean);
        aContext.startActivity(intent);
    }

    @Override
    public Fragment createFragment()
    {
        return ContactsDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public void doEdit()
    {
        // Fields become editable before the page status switches to edit mode, so both change
        // together.
        if (mFragment instanceof ContactsDetailFragment)
        {
            ContactsDetailFragment fr = (ContactsDetailFragment)mFragment;
            fr.setEditable();
            // 0: edit mode
            setStatus(0);
        }
    }

    @Override
    public void doSave()
    {
        if (mFragment instanceof ContactsDetailFragment)
        {
            ContactsDetailFragment fr = (ContactsDetailFragment)mFragment;
            fr.save();
        }
    }

    @Override
    public void doExitSave()
    {
        // Leaving without saving reloads the record, which discards the edits, and then returns to
        // browse mode.
        if (mFragment instanceof ContactsDetailFragment)
        {
            ContactsDetailFragment fr = (ContactsDetailFragment)mFragment;
            fr.refresh();
            // 1: browse mode
            setStatus(1);
        }
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // Forwards results so requests started by the fragment reach it. The cast assumes the
        // fragment is always an ContactsDetailFragment.
        if (mFragment != null)
        {
            ContactsDetailFragment fr = (ContactsDetailFragment)mFragment;
            fr.onActivityResult(aRequestCode, aResultCode, aData);
        }
    }
}
