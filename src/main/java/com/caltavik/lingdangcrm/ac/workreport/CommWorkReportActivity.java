/*
 * Base activity whose add menu starts CrtWorkReportActivity for one of three report types and
 * closes the popup after the choice.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.comm.CommPopActivity;

public abstract class CommWorkReportActivity extends CommPopActivity {

	private String[] mStrArr;

	/**
	 * Position 0, 1 or 2 maps to type "1", "2" or "3", with the matching mStrArr title. mStrArr is
	 * set in onCreate.
	 */
	AdapterView.OnItemClickListener mAddItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CrtWorkReportActivity.startAc(CommWorkReportActivity.this,
					mStrArr[position], (position + 1) + "");

			if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
				mAddPopupWindow.dismiss();
			}
		}

	};

	@Override
	public AdapterView.OnItemClickListener getAddItemClick() {
		return mAddItemClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStrArr = new String[] { "发日志", "发周报", "发月报" };
	}

	@Override
	protected int getArrResId() {
		return R.array.addArr3;
	}

}
