/*
 * Collects free-text feedback and posts it to the server as a form request. The submit button is
 * wired in onCreateView. onClick rejects empty text with a toast. doFeedback shows a progress
 * indicator, builds a "FeedBack"/"Save" request with the user id, user name, stored base URL and
 * content, and runs it on the app's executor. The shared callback closes the indicator and picks
 * the toast from the response.
 */
package com.caltavik.lingdangcrm.ac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

/**
 * @description：app的意见反馈
 */
public class FeedbackFragment extends MyBaseFragment implements View.OnClickListener {

	private EditText mContentView;

	/**
	 * One callback serves every submission; doFeedback sets its result type to BasicDataModel
	 * before each request, so callback gets that model when the response parses.
	 */
	private JsonCallback mCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
			// Closes the progress shown by doFeedback before any toast, on every outcome, so the
			// dialog never outlives the request.
			hidden();
			if (entity instanceof BasicDataModel) {
				BasicDataModel model = (BasicDataModel) entity;
				// Code 1 is success; any other code shows the server's msg when it has one,
				// otherwise a generic failure text.
				if (model.code == 1) {
					MessageUtil.showShortToast(getActivity(), "感谢您的反馈，我们会尽快处理");
				} else if (!Utils.isEmpty(model.msg)) {
					MessageUtil.showShortToast(getActivity(), model.msg);
				} else {
					MessageUtil.showShortToast(getActivity(), "提交意见反馈失败");
				}
			} else {
				MessageUtil.showShortToast(getActivity(), "提交意见反馈失败");
			}
		}

		@Override
		public void onHasAnyException(Throwable e) {
			hidden();
			MessageUtil.showShortToast(getActivity(), "提交意见反馈失败");
		}
	};

	public static FeedbackFragment newInstance() {
		return new FeedbackFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container,
				false);

		findViews(rootView);

		return rootView;
	}

	private void findViews(View rootView) {
		mContentView = (EditText) rootView.findViewById(R.id.contentView);
		rootView.findViewById(R.id.submitView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.submitView) {
			if (Utils.isEmpty(mContentView.getText().toString())) {
				MessageUtil.showShortToast(getActivity(), "请填写反馈意见");
			} else {
				doFeedback();
			}
		}

	}

	private void doFeedback() {
		show("意见反馈", "意见反馈提交中...");

		mCallback.setBackType(BasicDataModel.class);

		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance()
				.getCommUrl(getActivity()));
		builder.addPostParam("module", "FeedBack");
		builder.addPostParam("action", "Save");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("username", mUsername);
		// The "dns" parameter is whatever is stored under "base_url" in Store.
		builder.addPostParam("dns", Store.getVal(getActivity(), "base_url"));
		builder.addPostParam("content", mContentView.getText().toString());
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mCallback)
		.executeOnExecutor(getActivity().getApplicationContext(), ApplicationUtil.getExecutor(getActivity()));
	}

}
