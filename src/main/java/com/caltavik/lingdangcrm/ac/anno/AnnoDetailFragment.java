/*
 * Shows and edits one public announcement. initData fetches its DetailView from the
 * PublicAnnouncement module, or replays the cached mDetailModel through the same callback. The
 * save request is built by initSaveBuilder. doSaveCallback merges the returned lists into
 * mDetailModel, snapshots it as mOldDetailModel and broadcasts the updated bean as EditAnno, the
 * action this fragment's own receiver and the list screen listen for. Saving and related-item
 * clicks both depend on mAnnoBean, read from the arg_bean argument in onCreateView.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.ac.IntentFactory;
import com.caltavik.lingdangcrm.ac.comm.DetailFragment;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;
import com.caltavik.lingdangcrm.model.anno.AnnoDetailModel;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.receive.AnnoReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

public class AnnoDetailFragment extends DetailFragment {

    private AnnoBean mAnnoBean;
    private AnnoReceiver mReceiver;

    public static AnnoDetailFragment newInstance(Bundle args) {
        AnnoDetailFragment fr = new AnnoDetailFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave mAnnoBean null, which makes initData return without loading.
            mAnnoBean = (AnnoBean) getArguments().getSerializable("arg_bean");
        }
        // Listens for EditAnno, which this fragment also sends itself after a save. The receiver
        // is unregistered in onDestroyView.
        mReceiver = new AnnoReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.EditAnno");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public HttpTaskBuilder initSaveBuilder() {
        // The save response is parsed as AnnoDetailModel, which doSaveCallback checks for.
        mSaveCallback.setBackType(AnnoDetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(
                UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "PublicAnnouncement");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "edit");
        // Edit mode with record set to the announcement's curid targets that existing record.
        builder.addPostParam("record", mAnnoBean.getCurid());
        return builder;
    }

    @Override
    public void initData() {
        // Loading needs a non-zero user id and a bean, and nothing is fetched while mAddViewFlg is
        // set.
        if (mUserid == 0 || mAnnoBean == null) return;
        if (mAddViewFlg) return;
        mLoadingLayout.onLoadingStart();
        // A cached model is fed straight to mCallback, which skips the network round trip.
        if (mDetailModel != null) {
            mCallback.callback(mDetailModel);
        } else {
            mCallback.setBackType(DetailModel.class);
            HttpTaskBuilder builder = new HttpTaskBuilder(
                    UrlConstant.getInstance().getCommUrl(getActivity()));
            builder.addPostParam("module", "PublicAnnouncement");
            builder.addPostParam("action", "DetailView");
            builder.addPostParam("userid", mUserid);
            builder.addPostParam("record", mAnnoBean.getCurid());
            builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                    .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
        }
    }

    @Override
    public void doSaveCallback(Object entity) {
        if (!(entity instanceof AnnoDetailModel)) {
            showError();
            return;
        }
        AnnoDetailModel bean = (AnnoDetailModel) entity;
        // Only code 1 counts as success. On failure the server's msg is shown when present,
        // otherwise a generic error.
        if (bean != null && bean.code == 1) {
            mDetailModel.result.list = bean.result.list;
            mDetailModel.result.list1 = bean.result.list1;
            mDetailModel.result.list2 = bean.result.list2;
            // Cloning after the merge keeps a separate snapshot of the just-saved model in
            // mOldDetailModel.
            mOldDetailModel = (DetailModel) mDetailModel.clone();
            showSucc();
            // list3 carries the saved AnnoBean, which is broadcast before the activity's status is
            // set back to 1.
            saveCallback(bean.result.list3);
            refresh();
        } else {
            if (Utils.isEmpty(bean.msg)) {
                showError();
            } else {
                showMsg(bean.msg);
            }
        }
    }

    @Override
    public void saveCallback() {
        AnnoDetailActivity ac = (AnnoDetailActivity) getActivity();
        if (ac != null) ac.setStatus(1);
    }

    /**
     * Broadcasting first lets list screens replace their copy of the announcement; the no-arg
     * overload then resets the activity status.
     */
    public void saveCallback(AnnoBean bean) {
        sendBroad(bean);
        saveCallback();
    }

    private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Each related-info row builds its intent through IntentFactory. The title is "相关"
                // plus the row title, and arg_account_id scopes it to this announcement's curid.
                // Any exception is printed and the click is ignored.
                RIBean riBean = (RIBean) parent.getAdapter().getItem(position);
                Intent intent = IntentFactory.newInstance().crtIntent(riBean, getActivity());
                intent.putExtra("arg_title_text", ("相关" + riBean.getTitle()));
                intent.putExtra("arg_account_id", mAnnoBean.getCurid());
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

    private void sendBroad(AnnoBean bean) {
        Intent intent = new Intent("com.caltavik.lingdangcrm.action.EditAnno");
        intent.putExtra("arg_bean", bean);
        // Uses the application-wide LocalBroadcastManager instance, so sending does not depend on
        // getActivity().
        LocalBroadcastManager.getInstance(MyBaseApplication.mApp).sendBroadcast(intent);
    }
}
