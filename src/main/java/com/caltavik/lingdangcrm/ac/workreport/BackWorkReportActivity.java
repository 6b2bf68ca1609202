/*
 * Hosts the screen for replying to a work report. startAc packs the report id, parent id, title
 * and optional prefilled content into extras. createFragment hands those extras to
 * BackWorkReportFragment. The activity forwards activity results and right-button clicks to that
 * fragment, and a right-button click is what sends the reply.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavik.lingdangcrm.ac.comm.CommActivity;

/**
 * 回复工作报告的活动类
 * 
 */
public class BackWorkReportActivity extends CommActivity {

    private static final String FRAGMENT_TAG = "back_workreport";

    /**
     * Same as the five-argument variant, with empty prefilled content.
     */
    public static void startAc(Context context, String title, String curid,String parentId) {
        Intent intent = new Intent(context, BackWorkReportActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_id", curid);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_parent_id", parentId);
        // The fragment reads arg_content in findViews to prefill its text box.
        intent.putExtra("arg_content", "");
        context.startActivity(intent);
    }

    public static void startAc(Context context, String title, String curid,String parentId,String content) {
        Intent intent = new Intent(context, BackWorkReportActivity.class);
        intent.putExtra("arg_home_menu", true);
        intent.putExtra("arg_had_right_menu", true);
        intent.putExtra("arg_id", curid);
        intent.putExtra("arg_title_text", title);
        intent.putExtra("arg_parent_id", parentId);
        intent.putExtra("arg_content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightText("回复", View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment starts the @-user picker against this activity, so the picker's result
        // lands here; forwarding it lets the fragment append the chosen users.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null && mFragment instanceof BackWorkReportFragment) {
            BackWorkReportFragment fr = (BackWorkReportFragment) mFragment;
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Fragment createFragment() {
        // The fragment reads arg_id, arg_parent_id and arg_content from these extras.
        return BackWorkReportFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onRightClick(View view) {
        // Sending happens only once the fragment exists and is the reply fragment.
        if (mFragment != null && mFragment instanceof BackWorkReportFragment) {
            BackWorkReportFragment fr = (BackWorkReportFragment) mFragment;
            fr.doSendOper();
        }
    }
    
}
