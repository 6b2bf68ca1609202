/*
 * Shared base for the potential list fragments. It sets the layout and keeps the current search
 * text. searchOper stores new text and reloads from the first page, and a subclass's request can
 * read that text from mSearchContent. appendListItems turns each page of PotentialsBean results
 * into list items. It numbers each bean within its fpy group, gives each item its 1-based place in
 * the whole list and a link to the bean before it. A tap casts the list entry back to
 * PotentialBeanItem and opens the detail screen for its bean.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.potentials.items.PotentialBeanItem;
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：机会 父类
 */
public abstract class CommPotentialsFragment<T> extends CommListFragment<T> {
    /**
     * Empty until searchOper runs, so the first load sends an empty search.
     */
    protected String mSearchContent = ""; // 检索内容

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_potentials;
    }

    /**
     * 列表条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes getList() directly, so every entry must be a
        // PotentialBeanItem or the cast fails.
        if (getList() != null) {
            PotentialBeanItem item = (PotentialBeanItem) getList().get(position);
            if (item != null) {
                PotentialsBean bean = item.getPotentialsBean();
                // The detail title is the list title with "详情" appended.
                PotentialsDetailActivity.startAc(getActivity(), mTitle +
                        "详情", bean);
            }
        }

    }

    @Override
    public void searchOper(String searchText) {
        // Stored before the reload so that the first-page request sends the new text.
        mSearchContent = searchText;
        getListData(FIRST_PAGE);
    }

    protected void appendListItems(ArrayList<PotentialsBean> list, boolean flg) {
        if (list != null) {
            // The map is local to each call, so group numbering restarts with every page. For fpy
            // values A, A, B, A the beans get pos 1, 2, 1, 3.
            HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
            for (PotentialsBean bean : list) {
                if (flgMap.containsKey(bean.getFpy())) {
                    bean.setPos(flgMap.get(bean.getFpy()) + 1);
                } else {
                    bean.setPos(1);
                }
                flgMap.put(bean.getFpy(), bean.getPos());
            }

            int n = list.size();
            PotentialsBean prevBean = null;
            for (int i = 0; i < n; i++) {
                // The previous bean comes only from this page; the first bean of each page gets
                // null even if earlier pages exist.
                prevBean = null;
                if (i > 0) {
                    prevBean = list.get(i - 1);
                }
                // getList().size() + 1 is read before the add, so numbering continues across
                // pages: after 20 items, the next page starts at 21.
                getList().add(new PotentialBeanItem(list.get(i), getList().size() + 1, prevBean));
            }
            if (flg) {
                setOldList();
            }
        }
    }
}
