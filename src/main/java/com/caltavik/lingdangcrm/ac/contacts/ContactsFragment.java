/*
 * Loads the contact list page by page from the server's Contacts index action and listens for
 * add-contact and edit-contact broadcasts through a ContactsReceiver. sendService posts the user,
 * view, search text and page number with mCallback, whose reply type is set to ContactsModel.
 * refreshListView then takes the parsed model and records whether another page exists, which
 * hasMorePage reports. On the first page it also applies list2 through setPermit and list through
 * setPopTitle, then appends the list1 rows and restores the scroll position.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.model.contacts.ContactsModel;
import com.caltavik.lingdangcrm.receive.ContactsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

public class ContactsFragment  extends CommContactsFragment<ContactsModel>{
    /**
     * Set from havenextpage on every reply and returned by hasMorePage; it starts false, so no
     * further page is reported before the first reply arrives.
     */
    private boolean mHadMoreFlg = false;

    private ContactsReceiver mReceiver;

    /**
     * The extras become the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(Bundle extras){
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and released in onDestroyView, so the list hears the add-contact and
        // edit-contact broadcasts while its view is alive.
        mReceiver = new ContactsReceiver(this);
        // Both actions are added to one filter, so a single receiver handles add and edit
        // broadcasts.
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.AddContacts");
        filter.addAction("com.caltavik.lingdangcrm.action.EditContacts");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mReceiver is set only in onActivityCreated, so a view destroyed before that skips the
        // unregister.
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void sendService(int page) {
        // The loading layout appears only for the first page; later pages load without it.
        if(page == FIRST_PAGE){
            mLoadingLayout.onLoadingStart();
        }
        // The reply type is set before the request runs, so the callback parses the reply as a
        // ContactsModel.
        mCallback.setBackType(ContactsModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts"); //设置模块和方法
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid); //设置用户ID
        builder.addPostParam("query", "true");
        builder.addPostParam("viewid", mViewId);
        builder.addPostParam("searchcontent", mSearchContent);
        // The page number is sent as given; the next page to request is chosen by the caller.
        builder.addPostParam("page", page);

        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    protected void refreshListView(ContactsModel listModel) {
        if (listModel != null && listModel.result != null) {

            // Any letter case of "yes" marks another page as available; every other value clears
            // the flag.
            if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
                mHadMoreFlg = true;
            } else {
                mHadMoreFlg = false;
            }

            // Permissions and popup titles are taken only from a first-page reply; later pages
            // leave them as they were.
            if (listModel.result.curpagenum == FIRST_PAGE){
                if (listModel.result.list2 != null){
                    setPermit(listModel.result.list2);
                }

                if (listModel.result.list != null){
                    setPopTitle(listModel.result.list);
                }
            }

            if(listModel.result.list1 != null){
                appendListItems(listModel.result.list1, true);
            }

            // The search box hint is whatever text the server returns in str for this reply.
            mSearchText.setHint(listModel.result.str);
            getAdapter().notifyDataSetChanged();

            // Page 1 goes back to the position kept at a broadcast reload (the top without one);
            // later pages leave the view where it is, as mSelPos is then -1.
            if(listModel.result.curpagenum == FIRST_PAGE){
                mListView.setSelection(Math.max(mSelPos, 0));
                mSelPos = -1;
            } else {
                mListView.setSelection(mSelPos);
            }
        }
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }
}
