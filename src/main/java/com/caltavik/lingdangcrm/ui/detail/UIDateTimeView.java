/*
 * A field row shows a "yyyy-MM-dd HH:mm" value as two tappable texts, one for the date and one for
 * the time. init parses the field text and splits it into the two parts. Tapping either part opens
 * the parent's picker through showDate or showTime. The picker answers through dateCallback or
 * timeCallback, which update that part. The field value is then rebuilt from both halves.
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

/**
 * 时间显示框
 * 
 *
 */
public class UIDateTimeView extends UIParentView {
	private TextView mContentView;
	private TextView mContentView1;

	public UIDateTimeView(Context context) {
		super(context);
	}

	public UIDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(FieldBean bean) {
		super.init(bean);
		setTag(bean);
		mLabelView.setText(bean.getFieldlabel());
		mContentView.setText(bean.getText());
		// The result of getDateByStr is formatted twice: once with "yyyy-MM-dd" for the date text
		// and once with "HH:mm" for the time text.
		Date date = getDateByStr(bean.getText(), "yyyy-MM-dd HH:mm");
		mContentView.setText(Utils.dateToString(date, "yyyy-MM-dd"));
		mContentView1.setText(Utils.dateToString(date, "HH:mm"));
	}

	@Override
	protected void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.ui_date_time_layout, this);
		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (TextView) findViewById(R.id.contentView);
		mContentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current text so the picker can start from the shown date.
				showDate(mContentView.getText().toString());
			}
		});
		mContentView1 = (TextView) findViewById(R.id.contentView1);
		mContentView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTime(mContentView1.getText().toString());
			}
		});
	}

	/**
	 * The date picker delivers its result here. Only the date half changes, then the combined
	 * value is recomputed.
	 */
	@Override
	public void dateCallback(String time) {
		mContentView.setText(time);
		setVal();
	}

	@Override
	public void timeCallback(String time) {
		mContentView1.setText(time);
		setVal();
	}

	/**
	 * The field value is written only when both halves are non-empty. The two halves are joined
	 * with a single space, matching the pattern init parses. Until both halves hold text, the bean
	 * keeps its previous value.
	 */
	private void setVal() {
		if (!Utils.isEmpty(mContentView.getText().toString()) && !Utils.isEmpty(mContentView1.getText().toString())) {
			mFieldBean.setVal(mContentView.getText().toString() + " " + mContentView1.getText().toString());
		}
	}

	/**
	 * Enables both halves and shows a hint in each, for when the value is empty.
	 */
	@Override
	public void setEditable() {
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.input_mark1);
		mContentView1.setEnabled(true);
		mContentView1.setHint(R.string.input_mark1);
	}
}
