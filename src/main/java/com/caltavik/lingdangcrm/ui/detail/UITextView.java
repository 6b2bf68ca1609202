/*
 * Labelled read-only text row: init shows the field's label and text, and no edit path writes back
 * to the FieldBean.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;

public class UITextView extends UIParentView {

	private TextView mContentView;

	public UITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UITextView(Context context) {
		super(context);
	}
	
	@Override
	public void init(FieldBean field) {
		super.init(field);
		// Tagging the row with its field lets code that holds only the view find the FieldBean.
		setTag(field);
		mLabelView.setText(field.getFieldlabel());
		mContentView.setText(field.getText());
	}

	@Override
	protected void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.ui_textview_layout, this);

		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (TextView) findViewById(R.id.contentView);
	}

	/* (non-Javadoc)
	 * @see com.caltavik.lingdangcrm.ui.detail.UIParentView#setEditable()
	 */
	@Override
	public void setEditable() {
		// Enables the content view and sets the can_not_edit hint, which a TextView shows only
		// while its text is empty.
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.can_not_edit);
	}

}
