/*
 * Labelled drop-down for a choice field: init copies each option's text into mArrList, binds it
 * through setAdapter and maps the picked position back to that option's value in the FieldBean.
 * mArrList and getOptions are kept in the same order, so one position indexes both lists.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.field.SelectOptionBean;

import java.util.ArrayList;
import java.util.List;

public class UISpinnerView extends UIParentView {

	private Spinner mContentView;
	/**
	 * Created in initView rather than by an initializer, because initView runs in the superclass
	 * constructor before initializers would.
	 */
	private List<String> mArrList;

	public UISpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UISpinnerView(Context context) {
		super(context);
	}
	
	@Override
	public void init(FieldBean field) {
		super.init(field);
		setTag(field);
		mLabelView.setText(field.getFieldlabel());
		for(SelectOptionBean op:mFieldBean.getOptions()){
			mArrList.add(op.getText());
		}
		setAdapter(R.layout.spinner_item);
		mContentView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes getOptions directly, which relies on mArrList having been
				// filled from the same list in the same order.
				mFieldBean.setVal(mFieldBean.getOptions().get(position).getValue());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setAdapter(int id) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),id, mArrList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContentView.setAdapter(adapter);
		
		// Selects the last option whose value equals getHiddenvalue; with values a, b, c and
		// hidden value b the position is 1, and with no match it falls back to 0.
		int i = 0;
		int selPos = 0;
		for(SelectOptionBean op:mFieldBean.getOptions()){
			if(op.getValue().equals(mFieldBean.getHiddenvalue())){
				selPos = i;
			}
			i++;
		}
		mContentView.setSelection(selPos);
	}

	@Override
	protected void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mArrList = new ArrayList<String>();
		inflate(context, R.layout.ui_spinner_layout, this);

		mLabelView = (TextView) findViewById(R.id.labelView);
		mContentView = (Spinner) findViewById(R.id.contentView);
		mContentView.setEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.caltavik.lingdangcrm.ui.detail.UIParentView#setEditable()
	 */
	@Override
	public void setEditable() {
		// Rebuilds the adapter with the spinner_item1 item layout and reapplies the stored
		// selection; it reuses mArrList, so options are not added twice.
		setAdapter(R.layout.spinner_item1);
	}

}
