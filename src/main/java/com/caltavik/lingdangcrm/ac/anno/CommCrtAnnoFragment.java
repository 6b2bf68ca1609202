/*
 * Base for announcement create screens. doSaveCallback accepts only an AnnoDetailModel with code
 * 1. It then shows success, broadcasts the new AnnoBean from list3 as AddAnno and finishes the
 * activity. Other responses show the server message, or a generic error when that message is
 * empty.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;
import com.caltavik.lingdangcrm.model.anno.AnnoDetailModel;
import com.caltavik.lingdangcrm.util.Utils;

public abstract class CommCrtAnnoFragment extends CommCrtFragment {

    @Override
    public void saveCallback() {
    }

    public void saveCallback(AnnoBean bean) {
        Intent intent = new Intent("com.caltavik.lingdangcrm.action.AddAnno");
        intent.putExtra("arg_bean", bean);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void doSaveCallback(Object entity) {
        if (!(entity instanceof AnnoDetailModel)) {
            showError();
            return;
        }
        AnnoDetailModel model = (AnnoDetailModel) entity;
        if (model != null && model.code == 1) {
            showSucc();
            saveCallback(model.result.list3);
            getActivity().finish();
        } else {
            if (Utils.isEmpty(model.msg)) {
                showError();
            } else {
                showMsg(model.msg);
            }
        }
    }
}
