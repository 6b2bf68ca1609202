/*
 * Lets the user write and send a daily, weekly or monthly work report. The screen has summary,
 * plan and experience boxes, a carbon-copy user picker, an @-mention picker and one optional
 * photo. The focus listener stores the box that receives mentions in mType, and mGoType stores the
 * picker that was opened, so onActivityResult knows whether the returned FieldBean replaces the
 * copy list or appends mentions. doSendOper requires a non-empty summary and plan, then
 * WorkReportTask posts everything to the WorkReport module. On a success reply the task broadcasts
 * the saved WorkReportBean and finishes the activity.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltavik.framework.httpclient.HttpClient;
import com.caltavik.framework.httpclient.PostParameter;
import com.caltavik.framework.util.BitmapUtil;
import com.caltavik.lingdangcrm.MyBasePicFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.user.PopUsersActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.model.workreport.WorkReportModel;
import com.caltavik.lingdangcrm.util.ArgConfig;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.File;

public class CrtWorkReportFragment extends MyBasePicFragment {

	private EditText mZongjieView;

	private EditText mJihuaView;

	private EditText mXindeView;

	private ImageView mPicView;

	private TextView mChaosongView;

	/**
	 * The path is empty when no photo is attached. picFileCallback sets it and a long-press on the
	 * photo clears it, and its emptiness decides between a plain post and a multipart upload.
	 */
	private String mFilePath;

	/**
	 * Its val is sent as ccreport: comma-separated values, "-1" for everyone, or empty for none.
	 */
	private FieldBean mChaosongBean;

	private FieldBean mAltBean;

	// Which text field receives @-mentions: 1 summary, 2 plan, 3 experience
	private int mType = 1;

	/**
	 * The report kind, "1", "2" or "3", which is sent as savetype and chooses the hint texts.
	 */
	private String mViewId;

	// Which user picker was opened: 1 carbon copy, 2 @-mention
	private int mGoType = 1;

	/**
	 * Collects the val of every @ pick, joined by commas, and is sent as "at". Picks of "5" and
	 * then "7,8" give "5,7,8". Nothing in this class clears it.
	 */
	private StringBuffer mAltSb = new StringBuffer();

	public static Fragment newInstance(Bundle args) {
		CrtWorkReportFragment fr = new CrtWorkReportFragment();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chaosongView) {
			mGoType = 1;
			PopUsersActivity.startAc(getActivity(), "选择抄送范围", mChaosongBean, true);
		} else if (v.getId() == R.id.paizhaoView) {
			showDialog();
		} else if (v.getId() == R.id.altView) {
			mGoType = 2;
			// A new empty bean is passed on each @ pick, whereas the copy picker gets the current
			// mChaosongBean back.
			mAltBean = new FieldBean();
			PopUsersActivity.startAc(getActivity(), "选择@用户", mAltBean, true);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_crt_workreport, container, false);
		findViews(rootView);
		mChaosongBean = new FieldBean();
		mAltBean = new FieldBean();
		// The arguments are the activity's intent extras, so arg_id holds the kind the user chose.
		mViewId = getArguments().getString("arg_id");
		initView();
		return rootView;
	}

	private void initView() {
		String summaryHint = "";
		String planHint = "";
		// Any other id leaves both hints empty.
		if ("1".equals(mViewId)) {
			summaryHint = "请填写今日工作总结";
			planHint = "请填写明日工作计划";
		} else if ("2".equals(mViewId)) {
			summaryHint = "请填写本周工作总结";
			planHint = "请填写下周工作计划";
		} else if ("3".equals(mViewId)) {
			summaryHint = "请填写本月工作总结";
			planHint = "请填写下月工作计划";
		}
		mZongjieView.setHint(summaryHint);
		mJihuaView.setHint(planHint);
		mXindeView.setHint("请填写工作心得体会");
	}

	public void reset(String id) {
		mViewId = id;
		initView();
	}

	public void doSendOper() {
		String summary = mZongjieView.getText().toString();
		if (Utils.isEmpty(summary)) {
			MessageUtil.showShortToast(getActivity(), "总结不能够为空");
			return;
		}

		String plan = mJihuaView.getText().toString();
		if (Utils.isEmpty(plan)) {
			MessageUtil.showShortToast(getActivity(), "计划不能够为空");
			return;
		}

		// The progress dialog opened here is closed by hidden() in onPostExecute.
		show("工作报表提交", "工作报告提交中...");
		new WorkReportTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped, including those the base class would handle.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ArgConfig.REQ_POP_USER_CODE) {
				FieldBean bean = (FieldBean) data.getSerializableExtra("arg_bean");
				if (mGoType == 1) {
					mChaosongBean = bean;
					String val = mChaosongBean.getVal();
					if (Utils.isEmpty(val)) {
						mChaosongView.setText("抄送范围");
					} else if ("-1".equals(val)) {
						mChaosongView.setText("抄送全部");
					} else {
						// The label counts the comma-separated entries, so a val of "3,9,12" shows
						// "3个同事".
						String[] arr = val.split(",");
						mChaosongView.setText(arr.length + "个同事");
					}
				} else if (mGoType == 2) {
					mAltBean = bean;
					// The comma goes only between entries, so the first pick adds none.
					if (!Utils.isEmpty(mAltSb.toString())) {
						mAltSb.append(",");
					}
					mAltSb.append(bean.getVal());
					StringBuffer sb = new StringBuffer();
					// Each name gets an "@" prefix. For example, "Ann,Bob" becomes "@Ann@Bob",
					// which is appended to the box named by mType, and the cursor moves to the
					// end.
					String str = bean.getText();
					if (!Utils.isEmpty(str)) {
						String arr[] = str.split(",");
						for (int i = 0; i < arr.length; i++) {
							sb.append("@" + arr[i]);
						}
					}

					// mType defaults to 1, so mentions go into the summary if no box has had focus
					// yet.
					if (mType == 1) {
						mZongjieView.setText(mZongjieView.getText().toString() + sb.toString());
						mZongjieView.setSelection(mZongjieView.getText().toString().length());
					} else if (mType == 2) {
						mJihuaView.setText(mJihuaView.getText().toString() + sb.toString());
						mJihuaView.setSelection(mJihuaView.getText().toString().length());
					} else if (mType == 3) {
						mXindeView.setText(mXindeView.getText().toString() + sb.toString());
						mXindeView.setSelection(mXindeView.getText().toString().length());
					}
				}
			} else {
				// All other request codes are passed to MyBasePicFragment.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void findViews(View rootView) {
		mZongjieView = (EditText) rootView.findViewById(R.id.zongjieView);
		mJihuaView = (EditText) rootView.findViewById(R.id.jihuaView);
		mXindeView = (EditText) rootView.findViewById(R.id.xindeView);
		mPicView = (ImageView) rootView.findViewById(R.id.picView);

		mZongjieView.setOnFocusChangeListener(focusListener);
		mJihuaView.setOnFocusChangeListener(focusListener);
		mXindeView.setOnFocusChangeListener(focusListener);

		mChaosongView = (TextView) rootView.findViewById(R.id.chaosongView);
		mChaosongView.setOnClickListener(this);
		mPicView = (ImageView) rootView.findViewById(R.id.picView);
		mPicView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Clearing mFilePath removes the photo from the upload, so WorkReportTask sends a
				// plain post.
				mPicView.setBackgroundDrawable(null);
				mPicView.setVisibility(View.GONE);
				mFilePath = "";
				return false;
			}
		});
		rootView.findViewById(R.id.paizhaoView).setOnClickListener(this);
		rootView.findViewById(R.id.altView).setOnClickListener(this);
	}

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus changes mType, so the box focused last stays the mention target
			// after focus moves to a button.
			if (hasFocus) {
				if (v.getId() == R.id.zongjieView) {
					mType = 1;
				} else if (v.getId() == R.id.jihuaView) {
					mType = 2;
				} else if (v.getId() == R.id.xindeView) {
					mType = 3;
				}
			}
		}
	};

	@Override
	public void picFileCallback(String filePath, int type) {
		try {
			MessageUtil.showShortToast(getActivity(), "可以长按照片移除");
			// A decode failure falls into the catch, which hides the preview and empties the path
			// so no file is sent.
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

	private class WorkReportTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			String result = "";
			try {
				String url = UrlConstant.getInstance().getCommUrl(getActivity()) + "module=WorkReport";
				String fileParamName = "reportfile";
				// The report kind is sent as savetype, and the @ list as "at".
				PostParameter[] params = new PostParameter[] { new PostParameter("action", "Save"), new PostParameter("userid", mUserid.intValue()), new PostParameter("savetype", mViewId), new PostParameter("ccreport", mChaosongBean.getVal()), new PostParameter("worksummary", mZongjieView.getText().toString()),
						new PostParameter("workplan", mJihuaView.getText().toString()), new PostParameter("at", mAltSb.toString()), new PostParameter("workexperience", mXindeView.getText().toString())

				};
				if (Utils.isEmpty(mFilePath)) {
					result = new HttpClient().post(url, params).asString();
				} else {
					result = new HttpClient().multPartURL(fileParamName, url, params, new File(mFilePath)).asString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			hidden();
			try {
				Gson gson = new Gson();
				WorkReportModel model = gson.fromJson(result, WorkReportModel.class);
				// Success needs both code 1 and a non-null result.
				if (model.code == 1 && model.result != null) {
					MessageUtil.showShortToast(getActivity(), "发送成功");
					WorkReportBean bean = model.result;
					// The saved bean is broadcast under this action so that receivers can add the
					// new report.
					Intent intent = new Intent("com.caltavik.lingdangcrm.action.AddWorkReport");
					intent.putExtra("arg_bean", bean);
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else {
					// The server's msg is shown when it has one; otherwise a generic failure toast
					// appears.
					if (Utils.isEmpty(model.msg)) {
						MessageUtil.showShortToast(getActivity(), "发送失败");
					} else {
						MessageUtil.showShortToast(getActivity(), model.msg);
					}
				}
			} catch (Exception e) {
				MessageUtil.showShortToast(getActivity(), "发送失败");
			}
		}

	}

}
