/*
 * Lets the user pick a photo, enter a description and optionally link a customer, then uploads all
 * of it as a multipart POST. The picture arrives through picFileCallback from MyBasePicFragment,
 * which shows a preview and stores the file path and source type. Tapping the account field opens
 * PopAccountsActivity, and its choice comes back as a SelAccount broadcast that sets the account
 * id and label. Submitting requires a stored path, then runs PicUploadTask, which posts in the
 * background. When the JSON reply has code 1, the task closes the activity.
 */
package com.caltavik.lingdangcrm.ac.pic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltavik.framework.httpclient.HttpClient;
import com.caltavik.framework.httpclient.PostParameter;
import com.caltavik.framework.util.BitmapUtil;
import com.caltavik.lingdangcrm.MyBasePicFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.PopAccountsActivity;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.MobileUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.File;

public class PicFragment extends MyBasePicFragment implements View.OnClickListener{

	private EditText mTitleView;

	private TextView mAccountView;

	private String mFilePath;

	private ImageView mPicView;
	
	/**
	 * Passed to the account picker and replaced by the bean delivered in the SelAccount broadcast.
	 */
	private FieldBean mFiledBean;
	
	/**
	 * Sent as accountid when no customer has been chosen.
	 */
	private String mAccountid = "-1";
	
	/**
	 * Photo source type from picFileCallback, sent as imagefromtype.
	 */
	private int mType;
	
	public static Fragment newInstance() {

		return new PicFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_pic, container,
				false);
		findViews(rootView);
		mFiledBean = new FieldBean();

		// Paired with the unregister in onDestroyView. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		getActivity().registerReceiver(mReceiver, new IntentFilter(
                "com.caltavik.lingdangcrm.action.SelAccount"));
		
		return rootView;
	}

	private void findViews(View rootView) {
		mTitleView = (EditText) rootView.findViewById(R.id.titleView);
		mPicView = (ImageView) rootView.findViewById(R.id.imgView);
		rootView.findViewById(R.id.picBtn).setOnClickListener(this);
		rootView.findViewById(R.id.submitView).setOnClickListener(this);
		mAccountView = (TextView) rootView.findViewById(R.id.accountView);
		mAccountView.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.picBtn){
			showDialog();
		} else if(v.getId() == R.id.submitView){
			doSaveOper();
		} else if(v.getId() == R.id.accountView) {
			PopAccountsActivity.startAc(getActivity(),"选择客户",mFiledBean,true);
		} else {
			// Any other clicked view goes to MyBasePicFragment's handler.
			super.onClick(v);
		}
	}
	
	private void doSaveOper() {
		// Blocks the upload until picFileCallback has stored a path; a failed decode resets the
		// path to empty.
		if(Utils.isEmpty(mFilePath)){
			MessageUtil.showShortToast(getActivity(), "请添加照片");
			return;
		}
		
		// The dialog opened here is closed by hidden() in onPostExecute, whether the upload
		// succeeds or fails.
		show("发送照片","发送照片提交中...");
		new PicUploadTask().execute();
	}
	@Override
	public void picFileCallback(final String filePath, int type) {
		try {
			mType = type;
			// Decoded with 400, 400 size arguments for the preview only; the upload later sends
			// the file at mFilePath, not this bitmap.
			Bitmap bitmap = BitmapUtil.decodeBitmapFromFile(filePath, 400, 400);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			mPicView.setBackgroundDrawable(bd);
			// Stored only after the preview succeeds, so a file that fails to decode cannot be
			// submitted.
			mFilePath = filePath;
		} catch (Exception e) {
			MessageUtil.showShortToast(getActivity(), "添加照片失败");
			mFilePath = "";
		}
	}
	
	/**
	 * 照片上传接口
	 * module=PhotoGraph
	 * action=Save
	 * photograph=照片数据
	 * userid=用户id,accountid=关联客户id,imagefromtype=照片来源,uuid=设备识别码
	 */
	private class PicUploadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			// Stays empty if anything throws. Gson then parses the empty string to null,
			// model.code throws, and onPostExecute shows the failure toast.
			String responseStr = "";
			try {
				String url = UrlConstant.getInstance().getCommUrl(getActivity())
						+ "module=PhotoGraph";

				String fileParamName = "photograph";
				
				// userid goes through intValue, so a null mUserid throws here and ends in the same
				// empty-response failure path.
				PostParameter[] params = new PostParameter[] {
						new PostParameter("action", "Save"),
						new PostParameter("userid", mUserid.intValue()),
						new PostParameter("accountid", mAccountid),
						new PostParameter("imagefromtype", mType),
						new PostParameter("uuid", MobileUtil.getClientDeviceId(getActivity())),
						new PostParameter("description", mTitleView.getText().toString()),
					};
				// The file is sent under the part name photograph, next to the form fields above.
				responseStr = new HttpClient().multPartURL(fileParamName, url, params, new File(mFilePath)).asString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			hidden();
			try {
				BasicDataModel model = new Gson().fromJson(result, BasicDataModel.class);
				// Code 1 is the only value treated as success; the activity is then finished, so
				// the screen closes after a successful send.
				if(model.code == 1) {
					MessageUtil.showShortToast(getActivity(), "发送成功");
					getActivity().finish();
				} else {
					MessageUtil.showShortToast(getActivity(), "发送失败");
				}
			} catch (Exception e) {
				MessageUtil.showShortToast(getActivity(), "发送失败");
			}
		}
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override  
        public void onReceive(Context context, Intent intent) {
        	// The arg_bean extra must hold a FieldBean. Its value becomes the accountid sent on
        	// upload, and its text becomes the visible label.
        	mFiledBean = (FieldBean)intent.getSerializableExtra("arg_bean");
        	mAccountid = mFiledBean.getVal();
        	mAccountView.setText(mFiledBean.getText());
        }  
    };  
}
