/*
 * Pages through the public announcement list and keeps it in step with the create and edit
 * screens. sendService posts an index request for a page with the current view id and search text.
 * refreshListView appends the returned items, takes permissions and popup titles only from the
 * first page, and records whether another page exists for hasMorePage. An AnnoReceiver is
 * registered for AddAnno and EditAnno broadcasts. onAddReceiverOper inserts a new item at the top,
 * and onEditReceiverOper replaces the matching item's bean in place.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.widget.adapter.IMultiItem;
import com.caltavik.lingdangcrm.ac.anno.item.AnnoBeanItem;
import com.caltavik.lingdangcrm.model.anno.AnnoBean;
import com.caltavik.lingdangcrm.model.anno.AnnoListModel;
import com.caltavik.lingdangcrm.receive.AnnoReceiver;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

/**
 * 公告列表
 */
public class AnnoListFragment extends CommAnnoListFragment<AnnoListModel> {

    private AnnoReceiver mReceiver;
    /**
     * True when the last response's havenextpage was yes; hasMorePage returns it.
     */
    private boolean mHadMoreFlg = false;

    /**
     * @param args
     * @return
     */
    public static Fragment newInstance(Bundle args) {
        AnnoListFragment fr = new AnnoListFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and removed in onDestroyView, so broadcasts only reach a fragment with a
        // live view.
        mReceiver = new AnnoReceiver(this);
        IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.AddAnno");
        filter.addAction("com.caltavik.lingdangcrm.action.EditAnno");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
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
    protected void refreshListView(AnnoListModel bean) {
        // A null body or result shows the empty-data message instead of the list.
        if (bean == null || bean.result == null) {
            mLoadingLayout.onLoadingFail();
            mLoadingLayout.setErrorText("暂时还没有数据");
            return;
        }
        if (bean.result.curpagenum == FIRST_PAGE) {
            if (bean.result.list2 != null) setPermit(bean.result.list2);
            if (bean.result.list != null) setPopTitle(bean.result.list);
        }
        // The comparison ignores case, so YES or Yes also mean another page exists.
        if (bean.result.havenextpage.equalsIgnoreCase("yes")) {
            mHadMoreFlg = true;
        } else {
            mHadMoreFlg = false;
        }
        mSearchText.setHint(bean.result.str);
        // Items are appended with the flag false, so no old-list copy is saved and each page
        // extends the rows already shown.
        appendListItems(bean.result.list1, false);
        getAdapter().notifyDataSetChanged();
        // Only a first page scrolls back to the top, which keeps the position while later pages
        // load.
        if (bean.result.curpagenum == FIRST_PAGE) mListView.setSelection(0);
    }

    @Override
    protected void sendService(int page) {
        if (page == FIRST_PAGE) mLoadingLayout.onLoadingStart();
        mCallback.setBackType(AnnoListModel.class);
        HttpTaskBuilder builder = new HttpTaskBuilder(
                UrlConstant.getInstance().getCommUrl(getActivity()));
        builder.addPostParam("module", "PublicAnnouncement");
        builder.addPostParam("action", "index");
        builder.addPostParam("userid", mUserid);
        builder.addPostParam("viewid", mViewId);
        builder.addPostParam("page", page);
        builder.addPostParam("searchcontent", mSearchContent);
        builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
                .executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
    }

    /**
     * 添加公告
     *
     * @param bean
     */
    public void onAddReceiverOper(AnnoBean bean) {
        if (getList() != null) {
            // A newly created announcement goes in at index 0, and the list scrolls there so it is
            // visible.
            getList().add(0, new AnnoBeanItem(getActivity(), bean));
            getAdapter().notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }

    /**
     * 编辑公告
     *
     * @param bean
     */
    public void onEditReceiverOper(AnnoBean bean) {
        if (getList() == null || getList().size() <= 0) return;
        for (IMultiItem item : getList()) {
            if (!(item instanceof AnnoBeanItem)) continue;
            AnnoBeanItem aitem = (AnnoBeanItem) item;
            if (aitem.getAnnoBean() == null) continue;
            // Matching is by curid, and only the first matching row is replaced before the loop
            // stops.
            if (aitem.getAnnoBean().getCurid().equals(bean.getCurid())) {
                aitem.setAnnoBean(bean);
                getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public boolean hasMorePage() {
        return mHadMoreFlg;
    }
}
