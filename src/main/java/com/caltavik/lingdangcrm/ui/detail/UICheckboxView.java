/*
 * A field row shows a yes/no value as a two-entry spinner that starts disabled. init builds the
 * entries "是" (index 0) and "否" (index 1), preselects one from the field's text, and maps each
 * pick to "1" or "0" in the field bean. setEditable enables the spinner and rebuilds its adapter
 * with a different item layout. It relies on init having already filled mArrList.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 复选框
 * 
 *
 */
public class UICheckboxView extends UIParentView {
	private Spinner mContentView;
	private List<String> mArrList;

	public UICheckboxView(Context context) {
		super(context);
	}

	public UICheckboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public void init(FieldBean bean) {
		super.init(bean);
		setTag(bean);
		mLabelView.setText(bean.getFieldlabel());
		// The order matters: the listener and setAdapter both assume "是" sits at 0 and "否" at 1.
		mArrList = new ArrayList<String>();
		mArrList.add("是");
		mArrList.add("否");
		setAdapter(R.layout.spinner_item);
		mContentView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 ("是") stores "1" and position 1 ("否") stores "0".
				if (position == 1) {
					mFieldBean.setVal("0");
				} else {
					mFieldBean.setVal("1");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Preselection compares the text exactly. Any text other than "是", including an empty string,
	 * selects "否".
	 */
	private void setAdapter(int resouceId) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), resouceId, mArrList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContentView.setAdapter(adapter);
		if (mFieldBean.getText().equals("是")) {
			mContentView.setSelection(0);
		} else {
			mContentView.setSelection(1);
		}
	}

	@Override
	protected void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.ui_checkbox_layout, this);
		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (Spinner) findViewById(R.id.contentView);
		// Read-only until setEditable is called.
		mContentView.setEnabled(false);
	}

	@Override
	public void setEditable() {
		mContentView.setEnabled(true);
		setAdapter(R.layout.spinner_item1);
	}
}
