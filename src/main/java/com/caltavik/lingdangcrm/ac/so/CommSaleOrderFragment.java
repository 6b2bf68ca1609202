/*
 * Shared list behaviour for sales-order screens. Rows are SaleOrderBeanItem, and a tap opens
 * SaleOrderDetailActivity with that order and a title of mTitle plus "详情". A search stores the
 * text and reloads from the first page, leaving the request and reply handling to subclasses.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.so.items.SaleOrderBeanItem;
import com.caltavik.lingdangcrm.model.so.SaleOrderBean;

import java.util.ArrayList;

public abstract class CommSaleOrderFragment<T> extends CommListFragment<T> {

	/**
	 * Search text kept for subclasses to send; it starts empty, meaning no filter.
	 */
	protected String mSearchContent = "";


	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_so;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
            if (getList() != null) {
                SaleOrderBeanItem item = (SaleOrderBeanItem) getList().get(position);
                if (item != null) {
                    SaleOrderBean bean = item.getSaleOrderBean();
                    SaleOrderDetailActivity.startAc(getActivity(), mTitle + "详情", bean);
                }
            }
	}

	@Override
	public void searchOper(String text) {
		mSearchContent = text;
		// The search runs by reloading from the first page rather than by filtering rows already
		// loaded.
		getListData(FIRST_PAGE);
	}

    protected void appendListItems(ArrayList<SaleOrderBean> list, boolean flg) {
        if (list != null) {
            int n = list.size();
            for (int i=0; i<n; i++) {
                getList().add(new SaleOrderBeanItem(getActivity(), list.get(i)));
            }
            // Only calls that pass flg true refresh the saved old list.
            if (flg) {
                setOldList();
            }
        }
    }
}
