/*
 * Loads, edits and saves one contact record on top of DetailFragment, then broadcasts the saved
 * record. The record comes from the arg_bean argument. initData either posts a DetailView request
 * using the record's curid or replays an already loaded mDetailModel into mCallback. After the
 * Save request built by initSaveBuilder, doSaveCallback copies the returned field lists into the
 * current model, sends the EditCr broadcast, sets the activity status and refreshes. A
 * ContactRecordsReceiver for that same action is registered while the view exists.
 */
package com.caltavik.lingdangcrm.ac.cr;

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
import com.caltavik.lingdangcrm.model.cr.CRDetailModel;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.receive.ContactRecordsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

public class CRDetailFragment extends DetailFragment {

    private ContactRecordsReceiver mReceiver;
    private ContactRecordsBean mCRBean;

    /**
     * Storing the bundle through setArguments makes the fragment keep it if it is recreated;
     * onCreateView reads the bean back from it.
     */
    public static CRDetailFragment newInstance(Bundle args) {
        CRDetailFragment fr = new CRDetailFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments mCRBean stays null, and initData then loads nothing.
        if (getArguments() != null) {
            mCRBean = (ContactRecordsBean) getArguments().getSerializable("arg_bean");
        }
        // This registration is paired with the unregister in onDestroyView. The action string must
        // match the one sendBroad uses.
        mReceiver = new ContactRecordsReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.EditCr");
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
        // The save reply is parsed as CRDetailModel, not the DetailModel used for loading, because
        // doSaveCallback reads the record from its list3.
        mSaveCallback.setBackType(CRDetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "ContactRecords");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "edit");
        // Uses the record's curid, so mCRBean must be set before a save is built.
        builder.addPostParam("record", mCRBean.getCurid());
        return builder;
    }

    @Override
    public void initData() {
        // Loading needs a non-zero user id and a record, and is skipped while mAddViewFlg is set.
        if (mUserid != 0 && mCRBean != null && !mAddViewFlg) {
            mLoadingLayout.onLoadingStart();
            // A model already in memory is fed straight to the callback, so a repeated initData
            // redraws without a new request.
            if (mDetailModel != null) {
                mCallback.callback(mDetailModel);
            } else {
                mCallback.setBackType(DetailModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "ContactRecords");
                builder.addPostParam("action", "DetailView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("record", mCRBean.getCurid());
                // Runs as a form POST on the application's executor with the application context
                // rather than the activity itself.
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                        .executeOnExecutor(getActivity().getApplicationContext(),
                                ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public void doSaveCallback(Object entity) {
        if (!(entity instanceof CRDetailModel)) {
            showError();
        } else {
            CRDetailModel model = (CRDetailModel) entity;
            // Only code 1 counts as success. Any other code shows the server's msg, or a generic
            // error when msg is empty.
            if (model != null && model.code == 1) {
                // Only the three field lists are replaced, so the rest of mDetailModel stays as
                // loaded. The clone then keeps a copy of the saved state in mOldDetailModel.
                mDetailModel.result.list = model.result.list;
                mDetailModel.result.list1 = model.result.list1;
                mDetailModel.result.list2 = model.result.list2;
                mOldDetailModel = (DetailModel) mDetailModel.clone();
                showSucc();
                // The EditCr broadcast also reaches this fragment's own receiver, because the same
                // action is registered in onCreateView.
                saveCallback(model.result.list3);
                refresh();
            } else if (Utils.isEmpty(model.msg)) {
                showError();
            } else {
                showMsg(model.msg);
            }
        }
    }

    @Override
    public void saveCallback() {
        CRDetailActivity ac = (CRDetailActivity) getActivity();
        if (ac != null) {
            ac.setStatus(1);
        }
    }

    /**
     * Broadcasts the edited record first, then sets the activity status back to 1.
     */
    public void saveCallback(ContactRecordsBean b) {
        sendBroad(b);
        saveCallback();
    }

    /**
     * Opens the screen that IntentFactory builds for the tapped RIBean. It passes this record's
     * curid as arg_account_id and a title made of a fixed prefix and the item's title. Any
     * exception is caught and only printed.
     */
    private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                RIBean bean = (RIBean) parent.getAdapter().getItem(position);
                Intent intent = IntentFactory.newInstance().crtIntent(bean, getActivity());
                intent.putExtra("arg_title_text", "相关" + bean.getTitle());
                intent.putExtra("arg_account_id", mCRBean.getCurid());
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

    private void sendBroad(ContactRecordsBean bean) {
        Intent receiver = new Intent("com.caltavik.lingdangcrm.action.EditCr");
        // setPackage limits delivery to receivers inside this app's own package.
        receiver.setPackage(MyBaseApplication.mApp.getPackageName());
        receiver.putExtra("arg_bean", bean);
        MyBaseApplication.mApp.sendBroadcast(receiver);
    }
}
