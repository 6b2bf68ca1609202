/*
 * Fetches the account list page by page from the Accounts index action and feeds each reply into
 * the shared list base. sendService posts the view id, search text and page number.
 * refreshListView records whether another page exists, which hasMorePage reports. On page one it
 * also sets permissions and pop-up titles; it then appends the rows and sets the scroll position.
 * A receiver registered in onActivityCreated and removed in onDestroyView hears the add and edit
 * broadcasts sent by the create and detail screens.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.accounts.AccountsModel;
import com.caltavik.lingdangcrm.receive.AccountsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 客户列表页面
 */
public class AccountsFragment extends CommAccountsFragment<AccountsModel>
{

    private AccountsReceiver mReceiver;

    private boolean mHadMoreFlg = false;

    public static Fragment newInstance(Bundle aArgs)
    {
        AccountsFragment fragment = new AccountsFragment();
        fragment.setArguments(aArgs);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Listens for AddAccounts, sent after a create save, and EditAccounts, sent after a detail
        // save. onDestroyView unregisters it.
        mReceiver = new AccountsReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.caltavik.lingdangcrm.action.AddAccounts");
        intentFilter.addAction("com.caltavik.lingdangcrm.action.EditAccounts");
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mReceiver != null)
        {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void sendService(int aPage)
    {
        // Only the first page shows the loading layout; later pages skip it.
        if (aPage == FIRST_PAGE)
            mLoadingLayout.onLoadingStart();
        mCallback.setBackType(AccountsModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Accounts");
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("query", "true");
        builder.addPostParam("viewid", mViewId);
        builder.addPostParam("searchcontent", mSearchContent);

        // aPage is FIRST_PAGE for a fresh load or a search, and a higher number for later pages.
        builder.addPostParam("page", aPage);
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
            .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    protected void refreshListView(AccountsModel aListModel)
    {
        if (aListModel != null && aListModel.result != null)
        {
            // Any havenextpage value other than yes, in any letter case, sets the flag to false,
            // so hasMorePage then reports no further pages.
            if (aListModel.result.havenextpage.equalsIgnoreCase("yes"))
            {
                mHadMoreFlg = true;
            }
            else
            {
                mHadMoreFlg = false;
            }
            // Permissions from list2 and pop-up titles from list are taken only from the
            // first-page reply; later pages leave them as they were set.
            if (aListModel.result.curpagenum == FIRST_PAGE)
            {
                if (aListModel.result.list2 != null)
                {
                    setPermit(aListModel.result.list2);
                }
                if (aListModel.result.list != null)
                {
                    setPopTitle(aListModel.result.list);
                }
            }

            // The search box hint takes the server's str value on every page.
            mSearchText.setHint(aListModel.result.str);
            // Rows come from list1. The true flag makes appendListItems call setOldList after
            // adding them.
            appendListItems(aListModel.result.list1, true);
            getAdapter().notifyDataSetChanged();
            // Page 1 goes back to the position kept at a broadcast reload (the top without one).
            // Later pages leave the view where it is, as mSelPos is then -1.
            if (aListModel.result.curpagenum == FIRST_PAGE)
            {
                mListView.setSelection(Math.max(mSelPos, 0));
                mSelPos = -1;
            }
            else
            {
                mListView.setSelection(mSelPos);
            }
        }
    }

    @Override
    public boolean hasMorePage()
    {
        return mHadMoreFlg;
    }

}
