package com.caltavik.lingdangcrm.ac.contacts;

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
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;
import com.caltavik.lingdangcrm.model.field.DetailModel;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.receive.ContactsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 联系人详情页面
 */
public class ContactsDetailFragment extends DetailFragment
{

    private ContactsBean mContactsBean;

    private ContactsReceiver mReceiver;

    /**
     * Opens the related list for the tapped item. Its title is "相关" plus the item title, and this
     * contact's id goes in "arg_contact_id" (read by the related record and sale-order lists). Any
     * exception is printed and the tap is ignored, for example an item that is not an RIBean.
     */
    private AdapterView.OnItemClickListener mPiItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
        {
            try
            {
                RIBean bean = (RIBean)aParent.getAdapter().getItem(aPosition);
                Intent intent = IntentFactory.newInstance().crtIntent(bean, getActivity());
                intent.putExtra("arg_title_text", "相关" + bean.getTitle());
                intent.putExtra("arg_contact_id", mContactsBean.getCurid());
                // the parent id every related list reads (RiAccounts posts it as accountid)
                intent.putExtra("arg_account_id", mContactsBean.getCurid());
                getActivity().startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public static ContactsDetailFragment newInstance(Bundle args)
    {
        ContactsDetailFragment fr = new ContactsDetailFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Without "arg_bean", mContactsBean stays null and initData loads nothing.
        if (getArguments() != null)
        {
            mContactsBean = (ContactsBean)getArguments().getSerializable("arg_bean");
        }
        // Listens for the EditContacts broadcast that sendBroad sends after a save. onDestroyView
        // unregisters it.
        mReceiver = new ContactsReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.EditContacts");
        getActivity().registerReceiver(mReceiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mReceiver != null)
        {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Edit save posts the record id with mode "edit", so mContactsBean must be set by now.
     */
    @Override
    public HttpTaskBuilder initSaveBuilder()
    {
        mSaveCallback.setBackType(DetailModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts");
        builder.addPostParam("action", "Save");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("mode", "edit");
        builder.addPostParam("record", mContactsBean.getCurid());

        return builder;
    }

    @Override
    public void initData()
    {
        // Loads only with a user id, a bean, and when not in add-view mode. A DetailModel already
        // held is replayed through the callback instead of being fetched again.
        if (mUserid != 0 && mContactsBean != null && !mAddViewFlg)
        {
            mLoadingLayout.onLoadingStart();
            if (mDetailModel != null)
            {
                mCallback.callback(mDetailModel);
            }
            else
            {
                mCallback.setBackType(DetailModel.class);
                HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
                builder.addPostParam("module", "Contacts");
                builder.addPostParam("action", "DetailView");
                builder.addPostParam("userid", mUserid);
                builder.addPostParam("record", mContactsBean.getCurid());
                builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                    .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
            }
        }
    }

    @Override
    public void saveCallback()
    {
        // Broadcast first so list pages and receivers can react, then return to browse mode.
        // getActivity is null once the fragment is detached, hence the check.
        sendBroad();
        ContactsDetailActivity ac = (ContactsDetailActivity)getActivity();
        if (ac != null)
        {
            // 1: browse mode
            ac.setStatus(1);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getPiItemClick()
    {
        return mPiItemClick;
    }

    private void sendBroad()
    {
        Intent receiver = new Intent("com.caltavik.lingdangcrm.action.EditContacts");
        MyBaseApplication.mApp.sendBroadcast(receiver);
    }
}
