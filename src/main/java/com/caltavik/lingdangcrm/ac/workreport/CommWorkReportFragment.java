/*
 * Base list fragment for work reports: it keeps rows in step with broadcasts, opens details and
 * replies, and sends praise requests. A praise tap runs doParseOper. On success, mParseCallback
 * broadcasts ParseWorkReport and ParseWorkReport1, which mParseReceiver and the detail fragment's
 * receiver use to increment the matching report. New reports arrive as AddWorkReport broadcasts
 * and new replies as BackWorkReport broadcasts. searchOper stores the text in mSearchContent,
 * which every row built afterwards receives.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommListFragment;
import com.caltavik.lingdangcrm.ac.workreport.items.WorkReportBeanItem;
import com.caltavik.lingdangcrm.model.workreport.ParseReportModel;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.util.ArrayList;

public abstract class CommWorkReportFragment<T> extends CommListFragment<T> {
	/**
	 * Search text handed to each new WorkReportBeanItem; it stays empty until searchOper runs.
	 */
	protected String mSearchContent = "";

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_workreport;
	}

	/**
	 * Supplies the avatar click handler for rows; BackWorkReportListFragment returns null.
	 */
	abstract public View.OnClickListener getAvatarListener();

	private BroadcastReceiver mParseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.caltavik.lingdangcrm.action.ParseWorkReport")) {
				// Scans rows in order and updates only the first report whose curid equals arg_id,
				// skipping rows of other types.
				for (int i = 0; i < getList().size(); i++) {
					if (getList().get(i) instanceof WorkReportBeanItem) {
						WorkReportBeanItem item = (WorkReportBeanItem) getList()
								.get(i);
						WorkReportBean bean = item.getWorkReport();
						if (bean.getCurid().equals(
								intent.getStringExtra("arg_id"))) {
							// J goes from e.g. "4" to "5", or to "1" if it cannot be parsed. K
							// then becomes "yes", so mZhanListener blocks a repeat praise.
							try {
								bean.setJ(""
										+ (Integer.parseInt(bean.getJ()) + 1));
							} catch (Exception e) {
								e.printStackTrace();
								bean.setJ("1");
							}
							bean.setK("yes");
							item.setWorkReport(bean);
							break;
						}
					}
				}
			} else if (intent.getAction().equals("com.caltavik.lingdangcrm.action.AddWorkReport")) {
				// A new report is inserted as the first row, using the current search text and
				// listeners.
				WorkReportBean bean = (WorkReportBean) intent.getExtras()
						.getSerializable("arg_bean");
				WorkReportBeanItem item = new WorkReportBeanItem(
						getActivity(), bean, mSearchContent,
						getAvatarListener(),mZhanListener,mBackListener);
				getList().add(0, item);
			} else if (intent.getAction().equals("com.caltavik.lingdangcrm.action.BackWorkReport")) {
				for (int i = 0; i < getList().size(); i++) {
					if (getList().get(i) instanceof WorkReportBeanItem) {
						WorkReportBeanItem item = (WorkReportBeanItem) getList()
								.get(i);
						WorkReportBean bean = item.getWorkReport();
						if (bean.getCurid().equals(
								intent.getStringExtra("arg_id"))) {
							try {
								bean.setI(""
										+ (Integer.parseInt(bean.getI()) + 1));
							} catch (Exception e) {
								e.printStackTrace();
								bean.setI("1");
							}
							item.setWorkReport(bean);
							break;
						}
					}
				}
			}
			// Runs for every received action, refreshing the list once per broadcast.
			getAdapter().notifyDataSetChanged();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"com.caltavik.lingdangcrm.action.ParseWorkReport");
		filter.addAction("com.caltavik.lingdangcrm.action.AddWorkReport");
		filter.addAction("com.caltavik.lingdangcrm.action.BackWorkReport");
		getActivity().registerReceiver(mParseReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mParseReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only report rows open details. E "1", "2" or "3" picks the title; any other value leaves
		// it empty.
		if (getList() != null
				&& getList().get(position) instanceof WorkReportBeanItem) {
			WorkReportBeanItem item = (WorkReportBeanItem) getList().get(
					position);
			if (item != null) {
				WorkReportBean bean = item.getWorkReport();
				String title = "";
				if ("1".equals(bean.getE())) {
					title = "日志详情";
				} else if ("2".equals(bean.getE())) {
					title = "周报详情";
				} else if ("3".equals(bean.getE())) {
					title = "月报详情";
				}

				BackWorkReportListActivity.startAc(getActivity(), title, bean);
			}
		}
	}

	public View.OnClickListener mZhanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WorkReportBean bean = (WorkReportBean) v.getTag();
			// K equal to "yes", in any letter case, means the report is already praised: a toast
			// is shown and no request is sent.
			if (bean.getK().equalsIgnoreCase("yes")) {
				MessageUtil.showShortToast(getActivity(), "您已经赞过,不能够重复赞哦");
			} else {
				doParseOper(bean);
			}
		}
	};

	private void doParseOper(WorkReportBean bean) {
		// Opens a progress indicator, which both callback paths close with hidden().
		show("赞", "点赞提交中...");

		mParseCallback.setBackType(ParseReportModel.class);

		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance()
				.getCommUrl(getActivity()));
		builder.addPostParam("module", "WorkReport");
		builder.addPostParam("action", "Praise");
		builder.addPostParam("userid", mUserid);
		builder.addPostParam("workreportid", bean.getCurid());

		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(mParseCallback)
				.executeOnExecutor(getActivity().getApplicationContext(),
						ApplicationUtil.getExecutor(getActivity()));
	}

	private JsonCallback mParseCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
			hidden();
			if (entity instanceof ParseReportModel) {
				ParseReportModel model = (ParseReportModel) entity;
				// Success needs a ParseReportModel with code 1; anything else falls through to the
				// failure toast.
				if (model.code == 1) {
					MessageUtil.showShortToast(getActivity(), "点赞成功");
					Intent intent = new Intent(
							"com.caltavik.lingdangcrm.action.ParseWorkReport");
					intent.putExtra("arg_id",
							model.result.workreportid);
					Intent intent1 = new Intent(
							"com.caltavik.lingdangcrm.action.ParseWorkReport1");
					intent1.putExtra("arg_id",
							model.result.workreportid);
					// Two broadcasts go out so that list rows and a detail header showing the same
					// report both update.
					getActivity().sendBroadcast(intent);
					getActivity().sendBroadcast(intent1);
					return;
				}
			}
			MessageUtil.showShortToast(getActivity(), "点赞失败");
		}

		@Override
		public void onHasAnyException(Throwable e) {
			hidden();
			MessageUtil.showShortToast(getActivity(), "点赞失败");
		}
	};

	public View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view must carry its WorkReportBean as the tag.
			WorkReportBean bean = (WorkReportBean) v.getTag();
			doBackOper(bean);
		}
	};

	/**
	 * Opens a reply to the report itself: the empty last argument targets no earlier reply, and
	 * the title is "回复" plus the type word.
	 */
	private void doBackOper(WorkReportBean bean) {
		String title = "";
		if ("1".equals(bean.getE())) {
			title = "日志";
		} else if ("2".equals(bean.getE())) {
			title = "周报";
		} else if ("3".equals(bean.getE())) {
			title = "月报";
		}

		BackWorkReportActivity.startAc(getActivity(), "回复" + title,
				bean.getCurid(), "");
	}

	@Override
	public void searchOper(String text) {
		// The text is stored before reloading so that rows built for the new first page carry it.
		mSearchContent = text;
		getListData(FIRST_PAGE);
	}

	protected void appendListItems(ArrayList<WorkReportBean> list, boolean flg) {
		if (list != null) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				getList().add(
						new WorkReportBeanItem(getActivity(), list.get(i),
								mSearchContent, getAvatarListener(),
								mZhanListener,mBackListener));
			}
			// setOldList runs only when flg is true, after all rows have been added.
			if (flg) {
				setOldList();
			}
		}
	}

}
