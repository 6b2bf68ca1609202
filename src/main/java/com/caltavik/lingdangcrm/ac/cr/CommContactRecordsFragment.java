/*
 * Shared base for contact-record list fragments. It supplies the fragment_cr layout, opens
 * CRDetailActivity for a tapped row, and restarts loading from the first page on a search. Fetched
 * beans are wrapped in ContactRecordsBeanItem rows.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.cr.items.ContactRecordsBeanItem;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;

import java.util.ArrayList;

public abstract class CommContactRecordsFragment<T> extends CommListFragment<T> {

    protected String mSearchContent = "";

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_cr;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getList() != null) {
            // The cast holds because appendListItems adds only ContactRecordsBeanItem rows; the
            // title passed on is mTitle with a fixed suffix.
            ContactRecordsBeanItem item = (ContactRecordsBeanItem) getList().get(position);
            if (item != null) {
                ContactRecordsBean bean = item.getCRBean();
                CRDetailActivity.startAc(getActivity(), mTitle + "详情", bean);
            }
        }
    }

    @Override
    public void searchOper(String content) {
        // The text is kept in the protected mSearchContent before the list reloads from
        // FIRST_PAGE.
        mSearchContent = content;
        getListData(FIRST_PAGE);
    }

    /**
     * Appends one row per bean in order, and a null list adds nothing. When flg is true,
     * setOldList runs after all rows are added.
     */
    protected void appendListItems(ArrayList<ContactRecordsBean> beans, boolean flg) {
        if (beans != null) {
            int n = beans.size();
            for (int i = 0; i < n; i++) {
                getList().add(new ContactRecordsBeanItem(getActivity(), beans.get(i)));
            }
            if (flg) {
                setOldList();
            }
        }
    }
}
