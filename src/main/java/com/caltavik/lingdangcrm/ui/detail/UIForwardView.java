/*
 * A field row shows a related record, such as an account, user, contact, product or potential, as
 * tappable text. The tap opens the matching pop-up picker for the field's uitype. Every binding
 * gives the field bean a new random key mark. When a pick comes back, refresh re-binds the row,
 * makes it editable and, inside a ProductDetailView block, passes the picked product to that
 * block.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.PopAccountsActivity;
import com.caltavik.lingdangcrm.ac.contacts.PopContactsActivity;
import com.caltavik.lingdangcrm.ac.potentials.PopPotentialsActivity;
import com.caltavik.lingdangcrm.ac.so.PopProductsActivity;
import com.caltavik.lingdangcrm.ac.user.PopUsersActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.so.ProductBean;

import java.util.UUID;

/**
 * 从其他界面转跳数据视图
 * 
 *
 */
public class UIForwardView extends UIParentView {
	private TextView mContentView;

	public UIForwardView(Context context) {
		super(context);
	}

	public UIForwardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(FieldBean bean) {
		super.init(bean);
		set(bean);
	}

	/**
	 * Shared by both init overloads. The key mark is reset on every bind, including each refresh.
	 */
	private void set(FieldBean bean) {
		setTag(bean);
		// A fresh key is made on every init and refresh, unique to this field, so a pick updates
		// only the field that asked for it.
		bean.setKeyMark("ui_forward_" + UUID.randomUUID());
		mLabelView.setText(bean.getFieldlabel());
		mContentView.setText(bean.getText());
	}

	/**
	 * This overload also records the enclosing block, which the user picker and refresh read
	 * through mBlockParentView.
	 */
	@Override
	public void init(FieldBean bean, LinearLayout blockParentView) {
		super.init(bean, blockParentView);
		set(bean);
	}

	@Override
	protected void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.ui_forward_layout, this);
		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (TextView) findViewById(R.id.contentView);
		mContentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Strips the full-width colon from the label before it is used as the picker
				// title.
				String label = mFieldBean.getFieldlabel();
				if (label.contains("：")) {
					label = label.replace("：", "");
				}
				// The picker opened depends on the uitype. A uitype that matches none of the
				// branches makes the tap do nothing.
				if (mFieldBean.getUitype().equals(TypeConfig.ACCOUNT.getUiType())
						|| mFieldBean.getUitype().equals(TypeConfig.CRACCOUNT.getUiType())) {
					PopAccountsActivity.startAc(getContext(), label, mFieldBean);
				} else if (mFieldBean.getUitype().equals(TypeConfig.USER.getUiType())) {
					// Before opening the user picker, the sibling views in the same block are
					// scanned for a forward view whose field name is "account_id". The first one
					// found gives this bean its account id from that view's hidden value. If none
					// is found, the bean's account id is left as it was.
					if (mBlockParentView != null && mBlockParentView.getChildCount() > 0) {
						for (int i = 0; i < mBlockParentView.getChildCount(); i++) {
							View subView = mBlockParentView.getChildAt(i);
							if (subView instanceof UIParentView) {
								UIParentView uView = (UIParentView) subView;
								if (uView instanceof UIForwardView) {
									UIForwardView fView = (UIForwardView) uView;
									if (fView.getFieldBean() != null
											&& fView.getFieldBean().getFieldname().equals("account_id")) {
										mFieldBean.setAccountid(fView.getFieldBean().getHiddenvalue());
										break;
									}
								}
							}
						}
					}
					// The final argument is false for a single-user pick and true for MORE_USER,
					// which allows several users.
					PopUsersActivity.startAc(getContext(), label, mFieldBean, false);
				} else if (mFieldBean.getUitype().equals(TypeConfig.MORE_USER.getUiType())) {
					PopUsersActivity.startAc(getContext(), label, mFieldBean, true);
				} else if (mFieldBean.getUitype().equals(TypeConfig.CONTACT.getUiType())) {
					PopContactsActivity.startAc(getContext(), label, mFieldBean);
				} else if (mFieldBean.getUitype().equals(TypeConfig.PRODUCT.getUiType())) {
					PopProductsActivity.startAc(getContext(), label, mFieldBean);
				} else if (mFieldBean.getUitype().equals(TypeConfig.POTENTIAL.getUiType())) {
					PopPotentialsActivity.startAc(getContext(), label, mFieldBean);
				}
			}
		});
	}

	/**
	 * Runs the one-argument init, so the row gets a new key mark. The row is then left editable.
	 */
	public void refresh(FieldBean bean) {
		init(bean);
		setEditable();
		// Only a ProductDetailView block receives the picked product. Other blocks just show the
		// new text.
		if (mBlockParentView != null && mBlockParentView instanceof ProductDetailView) {
			ProductDetailView view = (ProductDetailView) mBlockParentView;
			ProductBean productBean = bean.getProductBean();
			view.setProduct(productBean);
		}
	}

	/**
	 * Besides enabling the text, adds a right-side drawable to show that the row can be tapped.
	 */
	@Override
	public void setEditable() {
		mContentView.setEnabled(true);
		mContentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xiangxi_bg, 0);
	}
}
