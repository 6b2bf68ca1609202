/*
 * Shows the paged list of contact records from the server and keeps it in step with add and edit
 * broadcasts. sendService posts a request for one page through mCallback, and the parsed
 * ContactRecordsModel is handed to refreshListView, which records whether a next page exists and
 * adds that page's records. The receiver is registered with the activity for the life of the view.
 * The two public Oper methods change the shown list directly from a single bean, without a new
 * request.
 */
package com.caltavik.lingdangcrm.ac.cr;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.widget.adapter.IMultiItem;
import com.caltavik.lingdangcrm.ac.cr.items.ContactRecordsBeanItem;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsBean;
import com.caltavik.lingdangcrm.model.cr.ContactRecordsModel;
import com.caltavik.lingdangcrm.receive.ContactRecordsReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 沟通记录列表
 */
public class ContactRecordsFragment extends CommContactRecordsFragment<ContactRecordsModel> {

    /**
     * Registered in onActivityCreated and released in onDestroyView; it is set back to null after
     * unregistering so the release runs only once.
     */
    private ContactRecordsReceiver mReceiver;
    /**
     * The bundle goes through setArguments so Android keeps it when it recreates the fragment.
     */
    public static Fragment newInstance(Bundle args) {
        ContactRecordsFragment fr = new ContactRecordsFragment();
        fr.setArguments(args);
        return fr;
    }
    /**
     * Set from havenextpage on each response and returned by hasMorePage; it stays false until the
     * first response arrives.
     */
    private boolean mHadMoreFlg=false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One receiver is built per view and given this fragment, and it listens for both the add
        // and the edit action.
        mReceiver=new ContactRecordsReceiver(this);
        IntentFilter filter=new IntentFilter("com.caltavik.lingdangcrm.action.AddCr");
        filter.addAction("com.caltavik.lingdangcrm.action.EditCr");
        getActivity().registerReceiver(mReceiver,filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering goes through the same activity that registered the receiver.
        if(mReceiver!=null){
            getActivity().unregisterReceiver(mReceiver);
            mReceiver=null;
        }
    }

    @Override
    protected void refreshListView(ContactRecordsModel listModel) {
        // A missing model or result leaves the list, the flag and the search hint as they were.
        if(listModel==null||listModel.result==null) return;
       // The match ignores case, so "YES" or "Yes" also means another page exists, and any other
       // text clears the flag.
       if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
           mHadMoreFlg=true;
        }else {
            mHadMoreFlg=false;
       }
        // Permissions and popup titles come only from the first page. Later pages keep the ones
        // already set.
        if (listModel.result.curpagenum==FIRST_PAGE) {
            if (listModel.result.list2 != null) {
                setPermit(listModel.result.list2);
            }
            if (listModel.result.list != null) {
                setPopTitle(listModel.result.list);
            }
        }
        mSearchText.setHint(listModel.result.str);
        // list1 holds this page's records, and it is passed without the null check the two lists
        // above get.
        appendListItems(listModel.result.list1,false);
        getAdapter().notifyDataSetChanged();
        // Scrolling to the top only for the first page keeps the user's place when a later page is
        // added.
        if(listModel.result.curpagenum==FIRST_PAGE){
            mListView.setSelection(0);
        }
    }


    @Override
    protected void sendService(int page) {
        // The full loading layout is shown only for the first page.
        if (page == FIRST_PAGE) {
            mLoadingLayout.onLoadingStart();
        }
        // The response type must be set before the request runs so mCallback builds a
        // ContactRecordsModel from the reply.
        mCallback.setBackType(ContactRecordsModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "ContactRecords");
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("searchcontent", mSearchContent);
        builder.addPostParam("viewid", mViewId);
        // The page number sent here is the one the server echoes back as curpagenum, which
        // refreshListView compares with FIRST_PAGE.
        builder.addPostParam("page", page);
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }


    /**
     * Puts the new record at position 0 and scrolls there. If the list is null, nothing happens.
     */
    public void onAddReceiverOper(ContactRecordsBean bean) {
        if(null!=getList()) {
            getList().add(0, new ContactRecordsBeanItem(getActivity(), bean));
            getAdapter().notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }
    /**
     * Looks for the first ContactRecordsBeanItem whose bean has the same curid and swaps in the
     * new bean. The loop stops after one match, skips other item types, and changes nothing if no
     * curid matches.
     */
    public void onEditReceiverOper(ContactRecordsBean bean) {
        if(null!=getList()&&getList().size()>0) {
          for(IMultiItem item:getList()){
              if(item instanceof ContactRecordsBeanItem){
                  ContactRecordsBeanItem aitem=(ContactRecordsBeanItem)item;
                  if(aitem.getCRBean()!=null&&aitem.getCRBean().getCurid().equals(bean.getCurid())){
                      aitem.setCRBean(bean);
                      getAdapter().notifyDataSetChanged();
                      break;
                  }
              }
          }
        }
    }

}
