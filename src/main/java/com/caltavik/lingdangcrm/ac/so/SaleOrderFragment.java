/*
 * Runs the paged, searchable sale order list. sendService posts an "index" request with the search
 * text, view id and page number. refreshListView stores the reply's havenextpage in mHadMoreFlg,
 * which hasMorePage reports back. On the first page it also sets permissions and popup titles and
 * scrolls to the top. A SaleOrderReceiver registered on the host activity reacts to add and edit
 * broadcasts, and is released in onDestroyView.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.so.SaleOrderModel;
import com.caltavik.lingdangcrm.receive.SaleOrderReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 销售订单
 */
public class SaleOrderFragment extends CommSaleOrderFragment<SaleOrderModel> {

    /**
     * Stays false until a reply says otherwise, so no further page is reported before the first
     * load.
     */
    private boolean mHadMoreFlg = false;

    public static Fragment newInstance(Bundle bundle) {
        SaleOrderFragment fr = new SaleOrderFragment();
        fr.setArguments(bundle);
        return fr;
    }

    private SaleOrderReceiver mReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReceiver = new SaleOrderReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.AddSaleOrder");
        filter.addAction("com.caltavik.lingdangcrm.action.EditSaleOrder");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void sendService(int page) {
        // Only the first page shows the loading state, so later pages are added while the current
        // rows stay visible.
        if (page == FIRST_PAGE) {
            mLoadingLayout.onLoadingStart();
        }
        mCallback.setBackType(SaleOrderModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                getActivity()
        ));
        builder.addPostParam("module", "SalesOrder");
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("searchcontent", mSearchContent);
        builder.addPostParam("viewid", mViewId);
        // The page is posted as given; the reply's curpagenum is what decides the first-page
        // handling below.
        builder.addPostParam("page", page);
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
                .setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }

    @Override
    protected void refreshListView(SaleOrderModel listModel) {
        if (listModel != null && listModel.result != null) {
            // Only "yes", in any letter case, keeps paging on; any other value, such as "no", ends
            // it.
            if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
                mHadMoreFlg = true;
            } else {
                mHadMoreFlg = false;
            }
            // Permissions from list2 and popup titles from list are set only from a first-page
            // reply, once for each fresh load.
            if (listModel.result.curpagenum == FIRST_PAGE) {
                if (listModel.result.list2 != null) {
                    setPermit(listModel.result.list2);
                }
                if (listModel.result.list != null) {
                    setPopTitle(listModel.result.list);
                }
            }
            mSearchText.setHint(listModel.result.str);
            // Passes false to appendListItems, while RiSaleOrdersFragment passes true.
            appendListItems(listModel.result.list1, false);
            getAdapter().notifyDataSetChanged();
            // Only a first-page load jumps back to the top, so loading page 2 keeps the user's
            // scroll position.
            if(listModel.result.curpagenum == FIRST_PAGE){
                mListView.setSelection(0);
            }
        }
    }
}
