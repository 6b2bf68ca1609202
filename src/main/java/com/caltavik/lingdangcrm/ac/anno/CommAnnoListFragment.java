/*
 * Shared base for announcement lists. It supplies the list layout, opens AnnoDetailActivity for a
 * tapped row, restarts from the first page when a search runs, and wraps each AnnoBean in an
 * AnnoBeanItem when appending.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.anno.item.AnnoBeanItem;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;

import java.util.ArrayList;

public abstract class CommAnnoListFragment<T> extends CommListFragment<T> {

    protected String mSearchContent = "";

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_anno_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getList() != null) {
            // Every row is cast to AnnoBeanItem, and the detail title is the list title plus "详情".
            final AnnoBeanItem aitem = (AnnoBeanItem) getList().get(position);
            AnnoDetailActivity.startAc(getActivity(), (mTitle + "详情"), aitem.getAnnoBean());
        }
    }

    @Override
    public void searchOper(String text) {
        // Stored so later page requests of the same search send the same searchcontent.
        mSearchContent = text;
        getListData(FIRST_PAGE);
    }

    protected void appendListItems(ArrayList<AnnoBean> list, boolean flg) {
        if (list == null) return;
        int n = list.size();
        for (int i = 0; i < n; i++) {
            getList().add(new AnnoBeanItem(getActivity(), list.get(i)));
        }
        if (flg) setOldList();
    }
}
