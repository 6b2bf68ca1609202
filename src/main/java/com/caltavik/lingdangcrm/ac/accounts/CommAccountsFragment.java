/*
 * Common base for the account list fragments. It supplies the layout, opens the detail screen for
 * a tapped row, and restarts loading at the first page when a search is made. It also turns server
 * AccountsBean lists into AccountBeanItem rows. Subclasses build the page request and pass each
 * page's beans to appendListItems.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.items.AccountBeanItem;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户列表页面
 */
public abstract class CommAccountsFragment<T> extends CommListFragment<T>
{

    protected String mSearchContent = "";

    @Override
    protected int getContentViewResId()
    {
        return R.layout.fragment_accounts;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
    {
        // The tapped position indexes getList() directly, so the list must keep the adapter's row
        // order. The detail screen's title is mTitle plus a suffix.
        if (getList() != null)
        {
            AccountBeanItem item = (AccountBeanItem)getList().get(position);
            if (item != null)
            {
                AccountsBean bean = item.getAccountsBean();
                AccountsDetailActivity.startAc(getActivity(), mTitle + "详情", bean);
            }
        }
    }

    @Override
    public void searchOper(String aSearchContent)
    {
        this.mSearchContent = aSearchContent;
        getListData(FIRST_PAGE);
    }

    protected void appendListItems(ArrayList<AccountsBean> aAccountsBeans, boolean aClearFlg)
    {
        if (aAccountsBeans != null)
        {
            // number each bean within its first-letter group
            HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
            for (AccountsBean bean : aAccountsBeans)
            {
                // Example: getFpy values A, A, B, A give positions 1, 2, 1, 3. The map is new on
                // every call, so numbering restarts with each appended page instead of continuing
                // from earlier pages.
                if (flgMap.containsKey(bean.getFpy()))
                {
                    bean.setPos(flgMap.get(bean.getFpy()) + 1);
                }
                else
                {
                    bean.setPos(1);
                }
                flgMap.put(bean.getFpy(), bean.getPos());
            }
            int n = aAccountsBeans.size();
            for (int i = 0; i < n; i++)
            {
                AccountsBean prevBean = null;
                if (i > 0)
                {
                    prevBean = aAccountsBeans.get(i - 1);
                }
                // Each item gets its 1-based index in the whole list, taken as the list size plus
                // one before adding, so 3 beans appended to 20 rows get 21, 22 and 23. It also
                // gets the previous bean of this batch, which is null for the batch's first bean.
                getList().add(new AccountBeanItem(aAccountsBeans.get(i), getList().size() + 1, prevBean));
            }
            // setOldList runs only when aClearFlg is true, and only after all items are added.
            if (aClearFlg)
            {
                setOldList();
            }
        }
    }

}
