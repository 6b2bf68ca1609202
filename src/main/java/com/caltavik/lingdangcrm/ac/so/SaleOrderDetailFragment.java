/*
 * Loads and edits one sale order taken from the "arg_bean" argument. initData posts a "DetailView"
 * request for the bean's curid, or replays a cached mDetailModel instead. initSaveBuilder prepares
 * a "Save" request in edit mode for the same record. saveCallback broadcasts EditSaleOrder, which
 * reaches this fragment's receiver and the list fragments' receivers, and then returns the host to
 * status 1. Clicks on related items open lists filtered by this order's id.
 */
package com.caltavik.lingdangcrm.ac.so;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.ac.IntentFactory;
import com.caltavik.lingdangcrm.ac.comm.DetailFragment;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.model.so.SaleOrderBean;
import com.caltavik.lingdangcrm.receive.SaleOrderReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 销售订单 详情
 */
public class SaleOrderDetailFragment extends DetailFragment {

    public static SaleOrderDetailFragment newInstance(Bundle bundle) {
        SaleOrderDetailFragment fr = new SaleOrderDetailFragment();
        fr.setArguments(bundle);
        return fr;
    }

    /**
     * Null when no "arg_bean" argument was given; initData then loads nothing.
     */
    private SaleOrderBean mSaleOrderBean;

    private SaleOrderReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mSaleOrderBean = (SaleOrderBean) getArguments().getSerializable("arg_bean");
        }
        // Registered in onCreateView and released in onDestroyView. It listens only for
        // EditSaleOrder, not AddSaleOrder.
        mReceiver = new SaleOrderReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.EditSaleOrder");
        getActivity().registerReceiver(mReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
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
    public HttpTaskBuilder initSaveBuilder() {
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "SalesOrder");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "edit");
        builder.addPostParam("record", mSaleOrderBean.getCurid());
        return builder;
    }

    @Override
    public void initData() {
        // A load needs a nonzero user id and an order bean, and the fragment must not be in add
        // mode.
        if (mUserid != 0 && mSaleOrderBean != null && !mAddViewFlg) {
            mLoadingLayout.onLoadingStart();
            // When a DetailModel is already held, it goes straight to mCallback and no request is
            // made.
            if (mDetailModel != null) {
                mCallback.callback(mDetailModel);
            } else {
                mCallback.setBackType(DetailModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                        getActivity()));
                builder.addPostParam("module", "SalesOrder");
                builder.addPostParam("action", "DetailView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("record", mSaleOrderBean.getCurid());
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST)
                        .setCallback(mCallback)
                        .executeOnExecutor(getActivity().getApplicationContext(),
                                ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public void saveCallback() {
        // The broadcast goes out first, so other screens can reload, and the status is reset
        // afterward.
        sendBroad();

        // getActivity() is null once the fragment is detached, and the status update is then
        // skipped.
        SaleOrderDetailActivity ac = (SaleOrderDetailActivity) getActivity();
        if (ac != null) {
            ac.setStatus(1);
        }
    }

    private void sendBroad() {
        // Sent through the application context, so it reaches every receiver registered for this
        // action, including the one in this fragment.
        MyBaseApplication.mApp.sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.EditSaleOrder"));
    }

    private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception while reading the item or building the intent is printed, and the
            // click is ignored.
            try {
                RIBean bean = (RIBean) parent.getAdapter().getItem(position);
                Intent intent = IntentFactory.newInstance().crtIntent(bean, getActivity());
                // The title is "相关" followed by the item's title.
                intent.putExtra("arg_title_text", "相关" + bean.getTitle());
                // The order id goes under "arg_account_id", the key RiSaleOrdersFragment reads
                // into mAccountId.
                intent.putExtra("arg_account_id", mSaleOrderBean.getCurid());
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public AdapterView.OnItemClickListener getPiItemClick() {
        return mPiItemClick;
    }
}
