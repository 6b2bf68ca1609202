/*
 * Turns one block description into a titled section of field views: setBlockLabelInfo stores the
 * description and refresh fills the container. A block whose type is "products" gets a single
 * ProductParentView and type 1; any other block gets one view per field from UIFactory. Only the
 * constructor taking an AttributeSet inflates the layout and finds the title and container views.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.Utils;

public class BlockDetailView extends LinearLayout {

	/**
	 * Stays 0 unless refresh builds a products block, which sets it to 1.
	 */
	private int type = 0;

	private TextView mBlockTitleView;
	private LinearLayout mBlockParentView;
	private BlockLabelInfo mBlockLabelInfo;
	private ProductParentView productParentView;


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BlockDetailView(Context context) {
		super(context);
	}

	public BlockDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setClickable(true);
		inflate(context, R.layout.block_detail_layout, this);

		mBlockTitleView = (TextView) findViewById(R.id.titleView);
		mBlockParentView = (LinearLayout) findViewById(R.id.blockParentView);
	}

	/**
	 * Each call appends new child views to the container and keeps those already there.
	 */
	public void setBlockLabelInfo(BlockLabelInfo bean) {
		this.mBlockLabelInfo = bean;
		refresh();
	}

	public LinearLayout getBlockParentView() {
		return mBlockParentView;
	}
	
	public ProductParentView getProductParentView() {
		return productParentView;
	}

	public void setProductParentView(ProductParentView productParentView) {
		this.productParentView = productParentView;
	}

	/**
	 * 刷新
	 */
	private void refresh() {

		if (mBlockLabelInfo != null) {
			mBlockTitleView.setText(mBlockLabelInfo.getBlocklabel());
		}
		// The block type is compared exactly, so only the lowercase "products" selects the product
		// list.
		if (!Utils.isEmpty(mBlockLabelInfo.getBlocktype())
				&& "products".equals(mBlockLabelInfo.getBlocktype())) {
			productParentView = new ProductParentView(getContext());
			productParentView.setBlockLabelInfo(mBlockLabelInfo);
			mBlockParentView.addView(productParentView);
			setType(1);
		} else {
			if (mBlockLabelInfo.getFieldinfo() != null
					&& mBlockLabelInfo.getFieldinfo().size() > 0) {
				for (FieldBean bean : mBlockLabelInfo.getFieldinfo()) {
					// A failure while building one field is printed and skipped, so the remaining
					// fields are still added.
					try {
						String type = bean.getType();
						if (type != null && !type.equals("")) {
							UIParentView uiView = UIFactory.getInstance()
									.createView(type, getContext(), bean);

							if (uiView != null) {
								// 单选
								if (uiView instanceof UIForwardView) {
									uiView.init(bean, mBlockParentView);
								} else {
									uiView.init(bean);
								}

								mBlockParentView.addView(uiView);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
