/*
 * Labelled editable text row used through the one-argument init: the field's label and text are
 * shown, and every edit is stored in the FieldBean with setVal.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;

public class UITextAreaView extends UIParentView {

	private EditText mContentView;

	public UITextAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UITextAreaView(Context context) {
		super(context);
	}
	
	@Override
	public void init(FieldBean field) {
		super.init(field);
		setTag(field);
		mLabelView.setText(field.getFieldlabel());
		mContentView.setText(field.getText());
	}

	@Override
	protected void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.ui_textarea_layout, this);

		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (EditText) findViewById(R.id.contentView);
		
		// Attached in initView, before any FieldBean exists, so init must set mFieldBean through
		// super.init before its setText; that setText fires this watcher and stores the shown text
		// back as the value.
		mContentView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 设置
				mFieldBean.setVal(mContentView.getText().toString());
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.caltavik.lingdangcrm.ui.detail.UIParentView#setEditable()
	 */
	@Override
	public void setEditable() {
		// Enables the text box and shows the input_mark hint.
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.input_mark);
	}

}
