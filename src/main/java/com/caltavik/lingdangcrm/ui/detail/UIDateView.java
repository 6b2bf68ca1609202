/*
 * A field row shows a "yyyy-MM-dd" date as tappable text. init parses the field text and reformats
 * it for display. A tap opens the parent's date picker, and dateCallback shows the picked value
 * and copies it into the field bean.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.Utils;

import java.util.Date;

public class UIDateView extends UIParentView {
	private TextView mContentView;

	public UIDateView(Context context) {
		super(context);
	}

	public UIDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(FieldBean bean) {
		super.init(bean);
		setTag(bean);
		mLabelView.setText(bean.getFieldlabel());
		// Parsing and reformatting the text normalizes the display to the "yyyy-MM-dd" pattern.
		Date date = getDateByStr(bean.getText(), "yyyy-MM-dd");
		mContentView.setText(Utils.dateToString(date, "yyyy-MM-dd"));
	}

	@Override
	protected void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.ui_date_layout, this);
		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (TextView) findViewById(R.id.contentView);
		mContentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate(mContentView.getText().toString());
			}
		});
	}

	@Override
	public void dateCallback(String time) {
		mContentView.setText(time);
		setVal();
	}

	/**
	 * An empty text is never written, so the bean keeps its old value until a date is picked.
	 */
	private void setVal() {
		if (!Utils.isEmpty(mContentView.getText().toString())) {
			mFieldBean.setVal(mContentView.getText().toString());
		}
	}

	/**
	 * The text is enabled and given a hint, for when no date is set.
	 */
	@Override
	public void setEditable() {
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.input_mark1);
	}
}
