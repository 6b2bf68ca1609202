/*
 * Base for fragments that create a contact record. A successful save reply broadcasts the new
 * record on the AddCr action and closes the activity. Its result handling follows
 * CRDetailFragment, but it finishes instead of refreshing.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.Intent;

import com.caltavik.lingdangcrm.ac.comm.CommCrtFragment;
import com.caltavik.lingdangcrm.model.cr.CRDetailModel;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;
import com.caltavik.lingdangcrm.util.Utils;

public abstract class CommCrtCRFragment extends CommCrtFragment {
    /**
     * Delivery is limited to this app's package, and the record travels as the arg_bean extra.
     */
    public void saveCallback(ContactRecordsBean bean) {
        Intent receiver = new Intent("com.caltavik.lingdangcrm.action.AddCr");
        receiver.setPackage(getActivity().getPackageName());
        receiver.putExtra("arg_bean", bean);
        getActivity().sendBroadcast(receiver);
    }

    @Override
    public void saveCallback() {

    }

    @Override
    public void doSaveCallback(Object entity) {
        if (!(entity instanceof CRDetailModel)) {
            showError();
        } else {
            CRDetailModel model = (CRDetailModel) entity;
            // Only code 1 counts as success. The record is broadcast through getActivity() before
            // finish closes the screen.
            if (model != null && model.code == 1) {
                showSucc();
                saveCallback(model.result.list3);
                getActivity().finish();
            } else if (Utils.isEmpty(model.msg)) {
                showError();
            } else {
                showMsg(model.msg);
            }
        }
    }
}
