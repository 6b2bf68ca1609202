/*
 * Base for contact list fragments that opens the tapped contact in ContactsDetailActivity and
 * reloads from the first page when searched. appendListItems numbers each bean within its
 * first-pinyin group, then wraps it in a ContactsBeanItem with its list position and the previous
 * bean of the same batch.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.contacts.items.ContactsBeanItem;
import com.caltavik.lingdangcrm.ac.contacts.items.IContactsBean;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人列表页面
 */
public abstract class CommContactsFragment<T> extends CommListFragment<T> {

    protected String mSearchContent = "";

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getList() != null) {
            // The cast assumes every row in the list implements IContactsBean.
            IContactsBean item = (IContactsBean) getList().get(position);
            if (item != null) {
                ContactsDetailActivity.startAc(getActivity(), mTitle + "详情", item.getContactsBean());
            }
        }
    }

    @Override
    public void searchOper(String text) {
        this.mSearchContent = text;
        getListData(FIRST_PAGE);
    }

    /**
     * Appends rows, then calls setOldList when flg is true. A null list is ignored.
     */
    protected void appendListItems(ArrayList<ContactsBean> list, boolean flg) {
        if (list != null) {
            // number each bean within its first-pinyin group
            HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
            for (ContactsBean bean : list) {
                if (flgMap.containsKey(bean.getFpy())) {
                    // The map keeps the last number per key, so groups need not be adjacent: keys
                    // A, A, B, A give 1, 2, 1, 3.
                    bean.setPos(flgMap.get(bean.getFpy()) + 1);
                } else {
                    bean.setPos(1);
                }
                flgMap.put(bean.getFpy(), bean.getPos());
            }
            int n = list.size();
            for (int i = 0; i < n; i++) {
                // The first row of each batch gets a null previous bean, even when earlier pages
                // already added rows.
                ContactsBean prevBean = null;
                if (i > 0) {
                    prevBean = list.get(i - 1);
                }
                // Positions are 1-based and count every row already in the list.
                getList().add(new ContactsBeanItem(getActivity(), list.get(i), getList().size() + 1, prevBean));
            }
            if (flg) {
                setOldList();
            }
        }
    }
}
