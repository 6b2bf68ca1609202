/*
 * Each row shows one approval option from an ApproveDetailBean and writes the user's choices into
 * a shared ApproveInfoBean. The check image reflects the option's "checked" flag, and a checked
 * option copies its approve status into the info bean. When the option has step choices, a spinner
 * lists their step names. Picking a step writes its step id and name back into the info bean. init
 * binds the row and its click listener, update re-binds it, and both rebuild the spinner from
 * scratch.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.approve.ApproveDetailBean;
import com.caltavik.lingdangcrm.model.approve.ApproveInfoBean;
import com.caltavik.lingdangcrm.model.approve.ApproveOptionBean;

import java.util.ArrayList;

public class UIApproveView extends LinearLayout {
	private Spinner mSpinnerView;
	private TextView mTitleView;
	private ImageView mSelView;
	private ArrayList<String> mArrList;

	private ApproveInfoBean mInfoBean;
	private ApproveDetailBean mDetailBean;

	public UIApproveView(Context context) {
		super(context);
		initView(context);
	}

	public UIApproveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Binds the data first, then the click listener. The click listener can read the bound
	 * ApproveDetailBean back through getTag.
	 */
	public void init(ApproveDetailBean detailBean, ApproveInfoBean infoBean, OnClickListener onClick) {
		setVal(detailBean, infoBean);
		setOnClickListener(onClick);
	}

	/**
	 * Holds both beans in fields so the spinner listener always writes into the most recently
	 * bound info bean.
	 */
	private void setVal(ApproveDetailBean detailBean, ApproveInfoBean infoBean) {
		mTitleView.setText(detailBean.getLabel());
		mDetailBean = detailBean;
		mInfoBean = infoBean;
		// Only the exact string "checked" counts as selected. In that case the info bean takes
		// this option's approve status, so the last checked row bound wins.
		if (detailBean.getChecked().equals("checked")) {
			mSelView.setBackgroundResource(R.drawable.xuanze);
			infoBean.setApprovestatus(detailBean.getApprovestatus());
		} else {
			mSelView.setBackgroundResource(R.drawable.meixuan);
		}
		if (detailBean.getOptions() != null) {
			int index = 0;
			int selIndex = 0;
			// Cleared first because update reuses the same list for a new bean.
			mArrList.clear();
			for (ApproveOptionBean oBean : detailBean.getOptions()) {
				mArrList.add(oBean.getStepname());
				// Preselects the option whose step id matches the info bean. For example, with
				// step ids [a, b, c] and info step id b, selIndex becomes 1. With no match it
				// stays 0, the first option.
				if (infoBean != null && infoBean.getStepid().equals(oBean.getStepid())) {
					selIndex = index;
				}
				index++;
			}
			mSpinnerView.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.approve_spinner_item,
					mArrList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerView.setAdapter(adapter);

			// Looks the option up by position in the detail bean's list. This works because
			// mArrList was filled in that same order.
			mSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					mInfoBean.setStepid(mDetailBean.getOptions().get(position).getStepid());
					mInfoBean.setStepname(mDetailBean.getOptions().get(position).getStepname());
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			mSpinnerView.setSelection(selIndex);
		} else {
			// INVISIBLE rather than GONE, so the row keeps its layout space.
			mSpinnerView.setVisibility(View.INVISIBLE);
		}
		setTag(detailBean);
	}

	protected void initView(Context context) {
		mArrList = new ArrayList<String>();
		inflate(context, R.layout.approve_oper_item, this);
		mSpinnerView = (Spinner) findViewById(R.id.spinnerView);
		mTitleView = (TextView) findViewById(R.id.titleView);
		mSelView = (ImageView) findViewById(R.id.selView);
	}

	public void update(ApproveDetailBean detailBean, ApproveInfoBean infoBean) {
		setVal(detailBean, infoBean);
	}
}
