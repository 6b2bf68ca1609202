/*
 * Lists contacts to pick for a form field, requested page by page from the PopContacts action.
 * Each reply is wrapped into PopContactBeanItem rows that carry the row's number within its pinyin
 * group, a running row index and the previous bean. The FieldBean from the arguments is shared by
 * every row. Tapping a row writes the contact's id and name into that FieldBean and returns it to
 * the caller as RESULT_OK before finishing the activity.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.contacts.items.PopContactBeanItem;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;
import com.caltavik.lingdangcrm.model.contacts.PopContactModel;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class PopContactsFragment extends CommContactsFragment<PopContactModel> {
    /**
     * Tracks havenextpage from the latest reply for hasMorePage; false until a reply says
     * otherwise.
     */
    private boolean mHadMoreFlg = false;

    /**
     * Read from arg_bean in onActivityCreated; onItemClick fills in this same object and sends it
     * back.
     */
    private FieldBean mFieldBean;


    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_pop_contacts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getArguments() != null){
            mFieldBean = (FieldBean) getArguments().getSerializable("arg_bean");
        }
    }

    @Override
    protected void refreshListView(PopContactModel listModel) {
        // Unlike the main list, a reply with no list is ignored entirely, so neither the paging
        // flag nor the hint changes.
        if (listModel != null && listModel.result != null && listModel.result.list != null) {

            if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
                mHadMoreFlg = true;
            } else {
                mHadMoreFlg = false;
            }

            mSearchText.setHint(listModel.result.str);
            appendListItems(listModel.result.list, true);
            getAdapter().notifyDataSetChanged();
            // The first page scrolls to the top; later pages go to mSelPos.
            if (listModel.result.curpagenum == FIRST_PAGE) {
                mListView.setSelection(0);
            } else {
                mListView.setSelection(mSelPos);
            }
        }
    }

    /**
     * Numbers each bean within its first-pinyin group, then appends one item per bean to the
     * shared list.
     */
    @Override
    protected void appendListItems(ArrayList<ContactsBean> list, boolean flg){
        if(list != null){


            // number each bean within its first-pinyin group
            HashMap<String, Integer> flgMap = new HashMap<>();
            for (ContactsBean bean : list){
                // The map keeps the latest number per group, so groups need not be adjacent; for
                // example fpy values A, A, B, A give positions 1, 2, 1, 3.
                if(flgMap.containsKey(bean.getFpy())){
                    bean.setPos(flgMap.get(bean.getFpy()) + 1);
                } else {
                    bean.setPos(1);
                }
                flgMap.put(bean.getFpy(), bean.getPos());
            }

            int n = list.size();
            for (int i=0; i<n; i++){
                // The previous bean comes only from this batch, so the first bean of every page
                // gets null even when earlier pages are loaded.
                ContactsBean prevBean = null;
                if (i > 0) {
                    prevBean = list.get(i-1);
                }
                // getList().size()+1 is a one-based running index across pages; with 20 rows
                // already loaded, the next row gets 21.
                getList().add(new PopContactBeanItem(list.get(i), getList().size()+1, prevBean, mFieldBean));
            }

            if(flg){
                setOldList();
            }
        }
    }

    public static Fragment newInstance(Bundle extras) {
        PopContactsFragment fragment = new PopContactsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getList() != null) {
            // position is used directly as an index into getList().
            PopContactBeanItem item = (PopContactBeanItem) getList().get(position);
            // The contact's curid becomes the field value and getA becomes its displayed text.
            mFieldBean.setVal(item.getContactsBean().getCurid());
            mFieldBean.setText(item.getContactsBean().getA());
            Intent data = new Intent();
            // The result uses the same arg_bean key that startAc used to pass the bean in.
            data.putExtra("arg_bean", mFieldBean);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    protected void sendService(int page) {
        // The loading layout appears only on the first page.
        if(page == FIRST_PAGE){
            mLoadingLayout.onLoadingStart();
        }
        mCallback.setBackType(PopContactModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "Contacts"); //设置模块和方法
        builder.addPostParam("action", "PopContacts");
        builder.addPostParam("userid", mUserid); //设置用户ID
        builder.addPostParam("searchcontent", mSearchContent);
        builder.addPostParam("page", page);

        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }
}
