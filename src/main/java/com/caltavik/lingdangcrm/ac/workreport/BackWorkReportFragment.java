/*
 * Lets a user write a reply to a work report, optionally mentioning users and attaching a photo,
 * then posts it to the WorkReport module. The @ button opens the user picker, whose result comes
 * back through the host activity and appends the chosen ids to mAltSb and "@name" text to the
 * editor. The photo callback stores a file path; when that path is non-empty, the upload switches
 * to multipart. doSendOper checks the text and runs WorkReportTask, which on success broadcasts
 * the reply under two actions and then finishes the activity.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.caltavik.framework.httpclient.HttpClient;
import com.caltavik.framework.httpclient.PostParameter;
import com.caltavik.framework.util.BitmapUtil;
import com.caltavik.lingdangcrm.MyBasePicFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.user.PopUsersActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.workreport.BackWorkReportBean;
import com.caltavik.lingdangcrm.model.workreport.BackWorkReportModel;
import com.caltavik.lingdangcrm.util.ArgConfig;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.File;

/**
 * 工作报告回复
 * 
 */

public class BackWorkReportFragment extends MyBasePicFragment {

    private EditText mContentView;
    private ImageView mPicView;
    /**
     * Comma-joined ids of every mentioned user, built up across picker rounds and sent as the "at"
     * parameter.
     */
    private StringBuffer mAltSb = new StringBuffer();
    /**
     * Path of the attached photo; null or empty means a plain post with no file.
     */
    private String mFilePath;
    /**
     * Bean handed to the picker, replaced by the bean the picker returns.
     */
    private FieldBean mAltBean;
    private String mCurId;
    private String mParentId;

    /**
     * onCreateView reads arg_id and arg_parent_id from the bundle, and findViews reads
     * arg_content.
     */
    public static Fragment newInstance(Bundle bundle) {
        BackWorkReportFragment fr = new BackWorkReportFragment();
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.paizhaoView) {
            // 弹出选择框-拍照和文件
            showDialog();
        } else if (v.getId() == R.id.altView) {
            // A fresh bean for each picking round, rather than the previous round's result.
            mAltBean = new FieldBean();
            // The result returns through the host activity's onActivityResult, which forwards it
            // to this fragment.
            PopUsersActivity.startAc(getActivity(), "选择@用户", mAltBean, true);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_back_workreport, container, false);
        findViews(rootView);
        mAltBean = new FieldBean();
        mCurId = getArguments().getString("arg_id");
        mParentId = getArguments().getString("arg_parent_id");
        return rootView;
    }

    /**
     * Empty content only shows a toast; otherwise a progress dialog opens, and onPostExecute hides
     * it.
     */
    public void doSendOper() {
        String content = mContentView.getText().toString();
        if (Utils.isEmpty(content)) {
            MessageUtil.showShortToast(getActivity(), "回复内容不能够为空");
        } else {
            show("回复提交", "回复提交中...");
            new WorkReportTask().execute();
        }
    }

    private class WorkReportTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Stays empty if the request throws; Gson then yields a null model, and
            // onPostExecute's catch reports failure.
            String sendresult = "";
            try {
                String url = UrlConstant.getInstance().getCommUrl(getActivity());
                url += "module=WorkReport";
                PostParameter[] params = {
                        new PostParameter("action", "Save"),
                        new PostParameter("userid", mUserid.intValue()),
                        new PostParameter("savetype", 4),
                        new PostParameter("replycontent", mContentView.getText().toString()),
                        new PostParameter("at", mAltSb.toString()),
                        new PostParameter("parentid",mParentId),
                        new PostParameter("workreportid",mCurId)};
                // Without an attachment this is a plain post; otherwise the same params go as a
                // multipart form with the photo under "reportfile".
                if (Utils.isEmpty(mFilePath)) {
                    sendresult = new HttpClient().post(url, params).asString();
                } else {
                    String fileParamName = "reportfile";
                    File file = new File(mFilePath);
                    sendresult = new HttpClient().multPartURL(fileParamName, url,params, file).asString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sendresult;
        }

        @Override
        protected void onPostExecute(String result) {
            hidden();
            try {
                Gson gson = new Gson();
                BackWorkReportModel model = gson.fromJson(result, BackWorkReportModel.class);
                // Success needs both code 1 and a non-null result.
                if (model.code == 1 && model.result != null) {
                    MessageUtil.showShortToast(getActivity(), "回复成功");
                    BackWorkReportBean bean = model.result;
                    // Two broadcasts carry the same reply and report id, so receivers registered
                    // for either action get the update.
                    Intent intent = new Intent("com.caltavik.lingdangcrm.action.BackWorkReport");
                    intent.putExtra("arg_bean", bean);
                    intent.putExtra("arg_id", mCurId); 
                    Intent intent2 = new Intent("com.caltavik.lingdangcrm.action.BackWorkReport1");
                    intent2.putExtra("arg_bean", bean);
                    intent2.putExtra("arg_id", mCurId); 
                    getActivity().sendBroadcast(intent); 
                    getActivity().sendBroadcast(intent2); 
                    // Closes the reply screen only after a successful reply.
                    getActivity().finish();
                } else {
                    MessageUtil.showShortToast(getActivity(), "回复失败");
                }
            } catch (Exception e) {
                MessageUtil.showShortToast(getActivity(), "回复失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped entirely, including ones that are not from the picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ArgConfig.REQ_POP_USER_CODE) {
                FieldBean bean = (FieldBean) data
                        .getSerializableExtra("arg_bean");
                mAltBean = bean;
                // A comma goes only between rounds, so a round returning "3,7" followed by one
                // returning "9" leaves mAltSb as "3,7,9".
                if(!Utils.isEmpty(mAltSb.toString())){
                    mAltSb.append(",");
                }
                mAltSb.append(bean.getVal());
                StringBuffer sb = new StringBuffer();
                String str = bean.getText();
                if (!Utils.isEmpty(str)) {
                    // Names "Li,Wang" become "@Li@Wang", appended to the end of the current text.
                    String[] arr = str.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        sb.append("@" + arr[i]);
                    }
                }
                mContentView.setText(mContentView.getText().toString() + sb.toString());
                // Moves the cursor to the end so typing continues after the mentions.
                mContentView.setSelection(mContentView.getText().toString().length());
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void findViews(View rootView) {
        mContentView = (EditText) rootView.findViewById(R.id.contentView);
        // Prefills the reply with arg_content, which startAc sets to empty when it has no content
        // to pass.
        mContentView.setText(getArguments().getString("arg_content"));
        mPicView = (ImageView) rootView.findViewById(R.id.picView);
        mPicView = (ImageView) rootView.findViewById(R.id.picView);
        // A long press removes the attached photo.
        mPicView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                //删除照片
                mPicView.setBackgroundDrawable(null);
                mPicView.setVisibility(View.GONE);
                // Clearing the path makes the next send a plain post without the file.
                mFilePath = "";
                return false;
            }
        });
        rootView.findViewById(R.id.paizhaoView).setOnClickListener(this);
        rootView.findViewById(R.id.altView).setOnClickListener(this);
    }

    /**
     * Decodes the image scaled to 400x400 bounds for the preview, and stores the path only once
     * decoding succeeds; on failure the path is cleared so nothing is uploaded.
     */
    @Override
    public void picFileCallback(String filePath, int type) {
        try {
            MessageUtil.showShortToast(getActivity(), "可以长按照片移除");
            Bitmap bitmap = BitmapUtil.decodeBitmapFromFile(filePath, 400, 400);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            mPicView.setVisibility(View.VISIBLE);
            mPicView.setBackgroundDrawable(bd);
            mFilePath = filePath;
        } catch (Exception e) {
            mPicView.setVisibility(View.GONE);
            MessageUtil.showShortToast(getActivity(), "添加照片失败");
            mFilePath = "";
        }
    }
    
    
    
}
