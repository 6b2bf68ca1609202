/*
 * Base for record screens built from block views inside a detail container. Data arrives through
 * mCallback, which marks loading done and passes the entity to the subclass's refreshViews. Saving
 * walks the same view tree, adds each field's hidden value to the request from initSaveBuilder,
 * and sends it with mSaveCallback, whose reply goes to doSaveCallback. The mExitFlg flag is shared
 * by save and addPostParam and stops the walk at the first field that cannot be sent. Picker
 * results return through onActivityResult and refresh the matching forward view.
 */
package com.caltavik.lingdangcrm.ac.comm;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.MyBaseFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.field.RIBean;
import com.caltavik.lingdangcrm.ui.LoadingLayout;
import com.caltavik.lingdangcrm.ui.detail.BlockDetailView;
import com.caltavik.lingdangcrm.ui.detail.PIDetailView;
import com.caltavik.lingdangcrm.ui.detail.ProductParentView;
import com.caltavik.lingdangcrm.ui.detail.UIForwardView;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.ArgConfig;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.ArrayList;

public abstract class CommFragment extends MyBaseFragment {

	protected boolean mInitFlg = false;// 是否初始化完成

	protected boolean mAddViewFlg = false;
	
	private boolean mExitFlg = false;

	protected LinearLayout mDetailView;

	protected LoadingLayout mLoadingLayout;

	/**
	 * The progress dialog is hidden on both the reply path and the error path before the result is
	 * shown.
	 */
	protected JsonCallback mSaveCallback = new JsonCallback() {

		@Override
		public void callback(Object entity) {
			hidden();
			doSaveCallback(entity);
		}

		@Override
		public void onHasAnyException(Throwable e) {
			hidden();
			showError();
		}

	};

	/**
	 * Marks loading done before refreshViews runs, so the subclass works on the content state; a
	 * failure only switches the layout to its fail state.
	 */
	protected JsonCallback mCallback = new JsonCallback() {
		@Override
		public void callback(Object entity) {
			mLoadingLayout.onLoadingSuccess();
			refreshViews(entity);
		}

		@Override
		public void onHasAnyException(Throwable e) {
			mLoadingLayout.onLoadingFail();
			e.printStackTrace();
		}
	};

	public abstract void initData();

	public abstract void showDialog();

	public abstract void showError();

	public abstract void showSucc();

	public abstract void saveCallback();

	public abstract void refreshViews(Object entity);

	public abstract void doSaveCallback(Object entity);

	public void addBlockView(BlockLabelInfo blockInfo,
			ArrayList<BlockLabelInfo> list) {
		try {
			// 类型为 products 的块并入已有的产品视图
			if (!Utils.isEmpty(blockInfo.getBlocktype()) && "products".equals(blockInfo.getBlocktype())) {
				// The block is merged into the first BlockDetailView of type 1 that has a product
				// view; if none qualifies, the loop ends and a new block is inflated below.
				for (int i = 0; i < mDetailView.getChildCount(); i++) {
					View childView = mDetailView.getChildAt(i);
					if (childView instanceof BlockDetailView) {
						BlockDetailView blockView = (BlockDetailView) childView;
						if (blockView.getType() == 1) {
							ProductParentView productParentView = blockView.getProductParentView();
							if (productParentView != null) {							
								productParentView.addView(blockInfo);
								return;
							} 
						}
					}
				}
			} 
			BlockDetailView view = (BlockDetailView) LayoutInflater.from(
					getActivity()).inflate(R.layout.block_detail, null);
			view.setBlockLabelInfo(blockInfo);
			mDetailView.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEditable() {
		if (mDetailView != null) {
			set(mDetailView);
		}
	}

	public Integer getCustomLayoutResId() {
		return 0;
	}

	/**
	 * 设置控件 为 可用
	 * 
	 * @param view
	 */
	public void set(View view) {
		// Walks LinearLayouts depth first. PIDetailView children are hidden and not descended
		// into. UIParentView and ProductParentView children get their own setEditable, any other
		// view is enabled and made clickable, and every child except a PIDetailView is then walked
		// too.
		if (view != null && (view instanceof LinearLayout)) {
			LinearLayout aview = (LinearLayout) view;
			if (aview.getChildCount() > 0) {
				for (int i = 0; i < aview.getChildCount(); i++) {
					View subView = aview.getChildAt(i);
					if (subView instanceof PIDetailView) {
						subView.setVisibility(View.GONE);
					} else {
						if (subView instanceof UIParentView) {
							UIParentView uview = (UIParentView) subView;
							uview.setEditable();
						} else if (subView instanceof ProductParentView) {
							ProductParentView pview = (ProductParentView) subView;
							pview.setEditable();
						} else {
							subView.setEnabled(true);
							subView.setClickable(true);
						}
						set(subView);
					}
				}
			}
		}
	}

	/**
	 * 保存
	 */
	public void save() {
		// Reset on each save, so a failed check from an earlier attempt does not block this one.
		mExitFlg = false;
		HttpTaskBuilder builder = initSaveBuilder();
		addPostParam(mDetailView, builder);
		// The request is sent only if no field stopped the walk; otherwise addPostParam has
		// already shown a toast.
		if (!mExitFlg) {
			showDialog();
			builder.setCallback(mSaveCallback).executeOnExecutor(
					getActivity().getApplicationContext(),
					ApplicationUtil.getExecutor(getActivity()));
		}
	}

	public abstract HttpTaskBuilder initSaveBuilder();

	private void addPostParam(View view, HttpTaskBuilder builder) {
		// Once mExitFlg is set, every remaining call returns at once, so only the first problem is
		// reported.
		if (!mExitFlg) {
			if (view != null) {
				// A UIParentView is treated as one field and its children are not visited, because
				// this branch is checked before the LinearLayout one.
				if ((view instanceof UIParentView)) {
					UIParentView pview = (UIParentView) view;
					if (pview.getFieldBean() != null) {
						FieldBean bean = pview.getFieldBean();
						// A type string ending in M marks a required field. For example, such a
						// field with an empty hidden value shows its label followed by 不能够为空 and
						// ends the save with no request.
						if (!Utils.isEmpty(bean.getTypeofdata())
								&& bean.getTypeofdata().endsWith("M")) {
							if (Utils.isEmpty(bean.getHiddenvalue())) {
								mExitFlg = true;
								MessageUtil.showShortToast(getActivity(),
										bean.getFieldlabel() + "不能够为空");
							} else {
								addPost(builder, bean);
							}
						} else {
							addPost(builder, bean);
						}
					} else {
						// A field view without a FieldBean cannot be sent, so the whole save is
						// stopped.
						mExitFlg = true;
						MessageUtil.showShortToast(getActivity(), "不能够执行当前操作");
					}
				} else if ((view instanceof LinearLayout)) {
					LinearLayout aview = (LinearLayout) view;
					if (aview.getChildCount() > 0) {
						for (int i = 0; i < aview.getChildCount(); i++) {
							addPostParam(aview.getChildAt(i), builder);
						}
					}
				}
			}
		}
	}

	private void addPost(HttpTaskBuilder builder, FieldBean bean) {
		// Fields with an empty name or an empty value are left out of the request, not sent empty.
		if (!Utils.isEmpty(bean.getFieldname())
				&& !Utils.isEmpty(bean.getHiddenvalue())) {
			System.out.println("fieldName --- " + bean.getFieldname()
					+ " --- val -- " + bean.getHiddenvalue());
			builder.addPostParam(bean.getFieldname(), bean.getHiddenvalue());
		}
	}

	protected void showMsg(String msg) {
		// The application, not the activity: a save may answer after the screen has closed.
		MessageUtil.showShortToast(MyBaseApplication.mApp, msg);
	}

	/**
	 * 选择 父ID - account_id - user_name 刷新名称
	 * 
	 * @param view
	 * @param bean
	 */
	public void uptForward(View view, FieldBean bean) {
		// Recurses through LinearLayouts and refreshes each UIForwardView whose FieldBean has the
		// same key mark as the picked bean; other views are ignored.
		if (view != null) {
			if ((view instanceof UIForwardView)) {
				UIForwardView fView = (UIForwardView) view;
				if (fView.getFieldBean() != null && bean != null) {
					if (fView.getFieldBean().getKeyMark().equals(bean.getKeyMark())) {
						fView.refresh(bean);
					}
				}
			} else if ((view instanceof LinearLayout)) {
				LinearLayout aview = (LinearLayout) view;
				if (aview.getChildCount() > 0) {
					for (int i = 0; i < aview.getChildCount(); i++) {
						uptForward(aview.getChildAt(i), bean);
					}
				}
			}
		}
	}

	public void addPIView(ArrayList<RIBean> rilist,
			AdapterView.OnItemClickListener itemClick) {
		try {
			// The list view is appended after the blocks already in the container; set hides it
			// again when the form is made editable.
			PIDetailView view = (PIDetailView) LayoutInflater.from(
					getActivity()).inflate(R.layout.pi_detail, null);
			view.setList(rilist, itemClick);
			mDetailView.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the account, user and product pickers with an OK result are handled, each carrying
		// a FieldBean under arg_bean; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ArgConfig.REQ_POP_ACCOUNT_CODE
					|| requestCode == ArgConfig.REQ_POP_USER_CODE
					|| requestCode == ArgConfig.REQ_POP_PRODUCT_CODE) {
				FieldBean bean = (FieldBean) data
						.getSerializableExtra("arg_bean");
				uptForward(mDetailView, bean);
			}
		}
	}
}
