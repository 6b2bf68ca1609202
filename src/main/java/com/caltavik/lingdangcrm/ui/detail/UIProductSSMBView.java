/*
 * Labelled editable text row whose edits go into its FieldBean and then make the containing block
 * update itself. After each change it calls changeMLL and then changeZongjia, in that order, on
 * the block, provided init received a ProductDetailView as the parent layout.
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

public class UIProductSSMBView extends UIParentView {

	private EditText mContentView;

	public UIProductSSMBView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UIProductSSMBView(Context context) {
		super(context);
	}
	
	@Override
	public void init(FieldBean field, LinearLayout parentView) {
		super.init(field,parentView);
		setTag(field);
		mLabelView.setText(field.getFieldlabel());
		// Shown before the watcher exists, so loading the stored value triggers neither setVal nor
		// the block calls.
		mContentView.setText(field.getText());
		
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
				
				// With no block, or a block of another LinearLayout type, only the value is
				// stored; setVal runs first so the block sees the new text.
				if(mBlockParentView!=null&&mBlockParentView instanceof ProductDetailView){
					ProductDetailView view = (ProductDetailView) mBlockParentView;
					view.changeMLL();
					view.changeZongjia();
				}
			}
		});
	}

	@Override
	protected void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.ui_product_ssmb_layout, this);

		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (EditText) findViewById(R.id.contentView);
	}
	
	/* (non-Javadoc)
	 * @see com.caltavik.lingdangcrm.ui.detail.UIParentView#setEditable()
	 */
	@Override
	public void setEditable() {
		// Enables only the text box and shows the input_mark hint.
		mContentView.setEnabled(true);
		mContentView.setHint(R.string.input_mark);
	}

}
