/*
 * Hosts the announcement list. startAc opens it with a title, createFragment builds an
 * AnnoListFragment from the same extras, and refresh reloads that fragment for the currently
 * chosen view id mViewId. The add popup is filled from the addArr2 array, and its click listener
 * opens CrtAnnoActivity.
 */
package com.caltavik.lingdangcrm.ac.anno;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public class AnnoListActivity extends CommPopActivity {

    private static final String FRAGMENT_TAG = "anno_list_fragment";

    /**
     * @param title
     */
    public static void startAc(Context context, String title) {
        Intent intent = new Intent(context,
                AnnoListActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_title_text", title);
        context.startActivity(intent);
    }

    /**
     * 刷新数据
     */
    @Override
    public void refresh() {
        // The type check makes refresh a no-op before the fragment exists or if another fragment
        // type holds it.
        if (mFragment != null && mFragment instanceof AnnoListFragment) {
            AnnoListFragment fr = (AnnoListFragment) mFragment;
            fr.refresh(mViewId);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        return AnnoListFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected int getArrResId() {
        return R.array.addArr2;
    }

    AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the first popup entry acts, and its label plus the screen title becomes the
            // create screen's title. The popup is dismissed whichever entry is tapped.
            if (position == 0) {
                CrtAnnoActivity.startAc(mContext,
                        (parent.getAdapter().getItem(position).toString() + mArgTitle));
            }
            if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
                mAddPopupWindow.dismiss();
            }
        }
    };

    @Override
    public AdapterView.OnItemClickListener getAddItemClick() {
        return mAddItemClick;
    }
}
