/*
 * Shows the sale orders related to one account or contact, whose ids arrive as fragment arguments.
 * onCreateView reads the ids, onActivityCreated registers a SaleOrderReceiver on the host
 * activity, and sendService posts a "Related" request to the common URL. The reply goes through
 * mCallback as a SaleOrderModel to refreshListView, which appends result.list1 to the adapter and
 * sets the search hint. The page number passed to sendService is not sent with the request.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.so.SaleOrderModel;
import com.caltavik.lingdangcrm.receive.SaleOrderReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

/**
 * 相关销售订单
 */
public class RiSaleOrdersFragment extends CommSaleOrderFragment<SaleOrderModel> {

    /**
     * Expects a bundle that may carry "arg_account_id" and/or "arg_contact_id".
     * SaleOrderDetailFragment puts the order id under the first key.
     */
    public static Fragment newInstance(Bundle bundle) {
        RiSaleOrdersFragment fr = new RiSaleOrdersFragment();
        fr.setArguments(bundle);
        return fr;
    }

    private SaleOrderReceiver mReceiver;//新建接收器

    /**
     * Either id may stay null when the argument is missing, and sendService then leaves that
     * filter out.
     */
    private String mAccountId;
    private String mContactid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids are read before the base view is built, so they are already set whenever
        // sendService later posts them.
        if (getArguments() != null) {
            mAccountId = getArguments().getString("arg_account_id");
            mContactid = getArguments().getString("arg_contact_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for both add and edit sale order broadcasts on the host activity. It is paired
        // with the unregister in onDestroyView.
        mReceiver = new SaleOrderReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.AddSaleOrder");
        filter.addAction("com.caltavik.lingdangcrm.action.EditSaleOrder");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a second onDestroyView skip the unregister, since Android
        // throws when a receiver that is not registered is unregistered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void sendService(int page) {
        // The loading state starts on every call, not only on the first page as in
        // SaleOrderFragment.
        mLoadingLayout.onLoadingStart();
        mCallback.setBackType(SaleOrderModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "SalesOrder");
        builder.addPostParam("action", "Related");
        builder.addPostParam("userid", mUserid);
        // Ids that Utils.isEmpty treats as empty are not posted, so the request carries only the
        // filters that are present.
        if (!Utils.isEmpty(mAccountId)) {
            builder.addPostParam("accountid", mAccountId);
        }
        if (!Utils.isEmpty(mContactid)) {
            builder.addPostParam("contactid", mContactid);
        }
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
                .setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    protected void refreshListView(SaleOrderModel listModel) {
        if (listModel != null && listModel.result != null) {
            if (listModel.result.list1 != null) {
                // Passes true to appendListItems, where the paged SaleOrderFragment passes false.
                appendListItems(listModel.result.list1, true);
            }
            // The hint shown in the search box comes from the server's result.str on each reply.
            mSearchText.setHint(listModel.result.str);
            getAdapter().notifyDataSetChanged();
        }
    }
}
