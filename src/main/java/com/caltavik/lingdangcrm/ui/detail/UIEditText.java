/*
 * A field row shows a free-text value in an EditText. init picks the keyboard type from the
 * field's uitype, can reveal a call icon, and mirrors every edit into the field bean. The call
 * icon dials whatever number is currently typed.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.IntentUtil;
import com.caltavik.lingdangcrm.util.Utils;

public class UIEditText extends UIParentView {
	private EditText mContentView;
	private ImageView mCallView;

	public UIEditText(Context context) {
		super(context);
	}

	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(FieldBean bean) {
		super.init(bean);
		setTag(bean);
		mLabelView.setText(bean.getFieldlabel());
		// The text is set before the watcher is attached, so the initial value does not trigger a
		// write back into the bean.
		mContentView.setText(bean.getText());
		// TEL, MOBILE and PULL_VAL get the phone keypad. URL and EMAIL get text keyboards with
		// their variation. NUMBER, PERCENT and MONEY get numeric input that allows decimals. Any
		// other uitype keeps the layout's input type.
		String uitype = bean.getUitype();
		if (uitype.equals(TypeConfig.TEL.getUiType()) || uitype.equals(TypeConfig.MOBILE.getUiType())
				|| uitype.equals(TypeConfig.PULL_VAL.getUiType())) {
			mContentView.setRawInputType(InputType.TYPE_CLASS_PHONE);
		} else if (uitype.equals(TypeConfig.URL.getUiType())) {
			mContentView.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		} else if (uitype.equals(TypeConfig.EMAIL.getUiType())) {
			mContentView.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (uitype.equals(TypeConfig.NUMBER.getUiType())
				|| uitype.equals(TypeConfig.PERCENT.getUiType())
				|| uitype.equals(TypeConfig.MONEY.getUiType())) {
			mContentView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		// The call icon is shown only when the phone flag is exactly "yes".
		if (!Utils.isEmpty(bean.getPhone())) {
			if (bean.getPhone().equals("yes")) {
				mCallView.setVisibility(View.VISIBLE);
			}
		}
		mContentView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			// Copies the whole text on every change, so the bean always holds the current input.
			@Override
			public void afterTextChanged(Editable arg0) {
				mFieldBean.setVal(mContentView.getText().toString());
			}
		});
	}

	@Override
	protected void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.ui_edittext_layout, this);
		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (EditText) findViewById(R.id.contentView);
		mCallView = (ImageView) findViewById(R.id.callView);
		mCallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field does not start a call.
				if (!Utils.isEmpty(mContentView.getText().toString())) {
					IntentUtil.callPhone(getContext(), mContentView.getText().toString());
				}
			}
		});
	}

	/**
	 * Enables the text and shows a hint, for when the text is empty.
	 */
	@Override
	public void setEditable() {
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.input_mark);
	}
}
