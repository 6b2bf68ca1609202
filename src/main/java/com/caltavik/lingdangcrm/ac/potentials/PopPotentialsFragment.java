/*
 * Paged picker list of potentials. Each page is fetched by a PopPotentials POST with the search
 * text, the noprfiledata flag and the page number. refreshListView appends the results as
 * PopPotentialBeanItem rows bound to the caller's FieldBean and records whether the server reports
 * a next page. A tap writes the chosen potential's curid and name into that FieldBean. It then
 * returns the FieldBean to the caller as the activity result, broadcasts it and closes the screen.
 * mFieldBean and mNoprfiledata are read from the arguments in onActivityCreated, so they are set
 * only after that point.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.potentials.items.PopPotentialBeanItem;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.potentials.PopPotentialsModel;
import com.caltavik.lingdangcrm.model.potentials.PotentialsBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：弹出机会（编辑机会中机会弹出）Fragment
 */
public class PopPotentialsFragment extends CommPotentialsFragment<PopPotentialsModel> {
    private FieldBean mFieldBean;
    /**
     * Defaults to false when the launcher did not pass arg_no_prfiledata.
     */
    private boolean mNoprfiledata = false;
    /**
     * Set from the server's havenextpage field on each response and read by hasMorePage.
     */
    private boolean mHadMoreFlg = false;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_pop_accounts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mFieldBean = (FieldBean) getArguments().getSerializable("arg_bean");
            // The default of false applies only when the key is absent from the arguments.
            mNoprfiledata = getArguments().getBoolean("arg_no_prfiledata", false);
        }
    }

    @Override
    protected void refreshListView(PopPotentialsModel listModel) {
        // On a null model, result or list the method returns early; the list, the hint and
        // mHadMoreFlg keep their previous values.
        if (listModel == null || listModel.result == null || listModel.result.list == null) {
            return;
        }

        // Any case of "yes" counts, so "YES" also means there are more pages; every other value
        // clears the flag.
        if (listModel.result.havenextpage.equalsIgnoreCase("yes")) {
            mHadMoreFlg = true;
        } else {
            mHadMoreFlg = false;
        }

        // The search box hint is taken from the server's str field on every page.
        mSearchText.setHint(listModel.result.str);

        appendListItems(listModel.result.list, true);

        getAdapter().notifyDataSetChanged();

        // A first-page result scrolls to the top; later pages restore mSelPos so the view does not
        // jump after appending.
        if (listModel.result.curpagenum == FIRST_PAGE) {
            mListView.setSelection(0);
        } else {
            mListView.setSelection(mSelPos);
        }
    }

    /**
     * Same numbering as the parent class, but each row is built as a PopPotentialBeanItem that
     * also carries mFieldBean.
     */
    @Override
    protected void appendListItems(ArrayList<PotentialsBean> list, boolean flg) {
        if (list != null) {
            HashMap<String, Integer> flgMap = new HashMap<String, Integer>();
            for (PotentialsBean bean : list) {
                if (flgMap.containsKey(bean.getFpy())) {
                    bean.setPos(flgMap.get(bean.getFpy()) + 1);
                } else {
                    bean.setPos(1);
                }
                flgMap.put(bean.getFpy(), bean.getPos());
            }

            int n = list.size();
            PotentialsBean prevBean = null;
            for (int i = 0; i < n; i++) {
                prevBean = null;
                if (i > 0) {
                    prevBean = list.get(i - 1);
                }

                // The 1-based index continues from the current list size, so it keeps counting
                // across pages.
                getList().add(new PopPotentialBeanItem(list.get(i), getList().size() + 1,
                        prevBean, mFieldBean));
            }
            if (flg) {
                setOldList();
            }
        }
    }

    public static Fragment newInstance(Bundle args) {
        PopPotentialsFragment fragment = new PopPotentialsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getList() != null) {
            PopPotentialBeanItem item = (PopPotentialBeanItem) getList().get(position);
            // The chosen potential's curid becomes the field's value and its getA() text becomes
            // the displayed text.
            mFieldBean.setVal(item.getPotentialsBean().getCurid());
            mFieldBean.setText(item.getPotentialsBean().getA());

            // One Intent holding the updated FieldBean serves as both the activity result and the
            // SelAccount broadcast.
            Intent intent = new Intent();
            intent.putExtra("arg_bean", mFieldBean);
            getActivity().setResult(Activity.RESULT_OK, intent);
            intent.setAction("com.caltavik.lingdangcrm.action.SelAccount");
            getActivity().sendBroadcast(intent);
            // The picker closes immediately after a single selection.
            getActivity().finish();
        }
    }

    @Override
    protected void sendService(int page) {
        // The full-screen loading view starts only for the first page, so loading later pages does
        // not cover the list.
        if (page == FIRST_PAGE) {
            mLoadingLayout.onLoadingStart();
        }
        mCallback.setBackType(PopPotentialsModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getCommUrl(
                getActivity()));
        builder.addPostParam("module", "Potentials");
        builder.addPostParam("action", "PopPotentials");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("searchcontent", mSearchContent);
        // The flag is posted as a boolean, false unless the launcher set it.
        builder.addPostParam("noprfiledata", mNoprfiledata);
        builder.addPostParam("page", page);

        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback).executeOnExecutor(
                getActivity().getApplicationContext(),
                ApplicationUtil.getExecutor(getActivity()));
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }
}
