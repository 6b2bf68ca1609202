/*
 * Hosts the reply list for one work report. startAc passes the title and the WorkReportBean as
 * extras, and createFragment hands them to BackWorkReportListFragment. The right button shows a
 * refresh icon and calls the fragment's refresh with an empty string.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommActivity;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;

/**
 * 列表
 */
public class BackWorkReportListActivity extends CommActivity {

    private static final String FRAGMENT_TAG = "back_workreport_list";

    public static void startAc(Context context, String title, WorkReportBean bean) {
        Intent intent = new Intent(context, BackWorkReportListActivity.class);
        intent.putExtra("arg_home_menu", true);
        // 标题
        intent.putExtra("arg_title_text", title);
        // 右边的按钮
        intent.putExtra("arg_had_right_menu", true);
        // bean
        intent.putExtra("arg_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getCustomRightRes() {
        return R.drawable.refresh;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        // The fragment receives the report as arg_bean in these extras.
        return BackWorkReportListFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onRightClick(View view) {
        // Does nothing until the fragment exists and is the list fragment.
        if (mFragment != null && mFragment instanceof BackWorkReportListFragment) {
            BackWorkReportListFragment fr = (BackWorkReportListFragment) mFragment;
            fr.refresh("");
        }
    }

}
