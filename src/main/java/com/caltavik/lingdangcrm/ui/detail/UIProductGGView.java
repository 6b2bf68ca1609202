/*
 * Read-only labelled row: init shows the field's label and text in two TextViews and never writes
 * back to the FieldBean.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;

/**
 * There is no setEditable override, so the inherited one enables and makes clickable each direct
 * child of this row.
 */
public class UIProductGGView extends UIParentView {

	private TextView mContentView;

	public UIProductGGView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIProductGGView(Context context) {
		super(context);
	}

	@Override
	public void init(FieldBean field, LinearLayout parentView) {
		super.init(field,parentView);
		setTag(field);
		mLabelView.setText(field.getFieldlabel());
		mContentView.setText(field.getText());

	}

	@Override
	protected void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.ui_product_gg_layout, this);

		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (TextView) findViewById(R.id.contentView);
	}

}
