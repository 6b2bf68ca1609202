/*
 * Shows one potential, identified by the PotentialsBean passed in arg_bean. initData loads the
 * DetailView for its curid, or reuses a DetailModel already held. Saving an edit posts Save in
 * edit mode with the same record id. saveCallback then broadcasts EditPotentials through the
 * application and returns the activity to status 1. A PotentialsReceiver listens for
 * EditPotentials from onCreateView until onDestroyView. A tap on a related-item row opens that
 * item's list through IntentFactory, scoped to this potential.
 */
package com.caltavik.lingdangcrm.ac.potentials;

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
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;
import com.caltavik.lingdangcrm.receive.PotentialsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 功能：机会详情Fragment
 */
public class PotentialsDetailFragment extends DetailFragment {
    private PotentialsBean mPotentialsBean;
    private PotentialsReceiver mReceiver;

    private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception while building or starting the related intent is printed, and the tap
            // does nothing more.
            try {
                RIBean bean = (RIBean) parent.getAdapter().getItem(position);
                Intent intent = IntentFactory.newInstance().crtIntent(bean, getActivity());

                // The related screen's title is "相关" followed by the row's title.
                intent.putExtra("arg_title_text", "相关" + bean.getTitle());
                // This potential's curid is passed under arg_account_id, which the related screen
                // reads as its parent id.
                intent.putExtra("arg_account_id", mPotentialsBean.getCurid());
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public static PotentialsDetailFragment newInstance(Bundle args) {
        PotentialsDetailFragment fr = new PotentialsDetailFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The bean is read before super.onCreateView, so it is already set by the time the
            // base view is built.
            mPotentialsBean = (PotentialsBean) getArguments().getSerializable("arg_bean");
        }

        // Listens for EditPotentials, the same action that sendBroad sends, so this screen also
        // receives its own save notice. It is unregistered in onDestroyView.
        mReceiver = new PotentialsReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.EditPotentials");
        getActivity().registerReceiver(mReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset keep the receiver from being unregistered twice.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                getActivity()));
        builder.addPostParam("module", "Potentials");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        // Unlike the create form, edit mode also sends the record id, which requires
        // mPotentialsBean to be set.
        builder.addPostParam("mode", "edit");

        builder.addPostParam("record", mPotentialsBean.getCurid());
        return builder;
    }

    @Override
    public void initData() {
        // No request starts without a user id and a bean, or while mAddViewFlg is set.
        if (mUserid != 0 && mPotentialsBean != null && !mAddViewFlg) {
            mLoadingLayout.onLoadingStart();
            // A DetailModel already held is handed to mCallback instead of being fetched again.
            if (mDetailModel != null) {
                mCallback.callback(mDetailModel);
            } else {
                mCallback.setBackType(DetailModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                        getActivity()));
                builder.addPostParam("module", "Potentials");
                builder.addPostParam("action", "DetailView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("record", mPotentialsBean.getCurid());

                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                        getActivity().getApplicationContext(),
                        ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public void saveCallback() {
        // The broadcast is sent first; the status is then set to 1 only if the fragment is still
        // attached to an activity.
        sendBroad();
        PotentialsDetailActivity ac = (PotentialsDetailActivity) getActivity();
        if (ac != null) {
            ac.setStatus(1);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getPiItemClick() {
        return mPiItemClick;
    }

    // 发送广播
    private void sendBroad() {
        Intent intent = new Intent("com.caltavik.lingdangcrm.action.EditPotentials");
        // Sent through the application object, so the broadcast does not depend on the fragment's
        // activity.
        MyBaseApplication.mApp.sendBroadcast(intent);
    }
}
