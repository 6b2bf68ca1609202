/*
 * Adds a search box and a view filter to a paged list fragment. The search icon and the Enter key
 * both hide the keyboard and pass the typed text to the subclass's searchOper. refresh stores a
 * view id and reloads from the first page, and setPopTitle shows the filter options in the hosting
 * popup activity with a title that matches the current view id.
 */
package com.caltavik.lingdangcrm.ac.comm;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.MyBasePopupFragmentActivity;
import com.caltavik.lingdangcrm.MyPageItemListFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/**
 * 带查询的 ListView
 * 
 * @param <T>
 */
public abstract class CommListFragment<T> extends MyPageItemListFragment<T>
		implements View.OnClickListener {

	protected String mTitle;

	/**
	 * This is the current view filter id; onReceiverOper reloads with it and setPopTitle picks the
	 * title from it.
	 */
	protected String mViewId = "SmOwner_Search_Me";

	/**
	 * Holds the first visible list row saved before a reload; it is -1 when none has been saved.
	 */
	protected Integer mSelPos = -1;

	private ImageView mSearchView;

	protected EditText mSearchText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		if (getArguments() != null) {
			mTitle = getArguments().getString("arg_title_text");
		}
		findViews(rootView, inflater);
		return rootView;
	}

	private void findViews(View rootView, LayoutInflater inflater) {
		mSearchView = (ImageView) rootView.findViewById(R.id.searchImage);
		mSearchText = (EditText) rootView.findViewById(R.id.searchText);
		mSearchText.setOnKeyListener(keyListener);
		mSearchView.setOnClickListener(this);
	}

	public void onReceiverOper() {
		if (mListView != null) {
			// Saved before the reload, which starts again from the first page with the current
			// view id.
			mSelPos = mListView.getFirstVisiblePosition();
		}
		refresh(mViewId);
	}

	public abstract void searchOper(String text);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchImage) {
			doSearch(v);
		}
	}

	View.OnKeyListener keyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean res = false;
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				// Enter comes as a key down and a key up: one search, on the down.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch(v);
				}
				// Both the down and the up of Enter are consumed, so Enter never reaches the text
				// field's default handling.
				res = true;
			}
			return res;
		}
	};

	private void doSearch(View v) {
		// If no input method service is found, nothing happens here, not even the search.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the text is read.
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			String text = mSearchText.getText().toString();
			searchOper(text);
		}
	}

	public void refresh(String mViewId) {
		this.mViewId = mViewId;
		getListData(FIRST_PAGE);
	}

	public void setPermit(OtherBean bean) {
		// Only a createpermit of yes, in any letter case, shows the activity's right-hand menu;
		// other values leave it as it is.
		if (bean.getCreatepermit().equalsIgnoreCase("yes")) {
			((MyBaseFragmentActivity) getActivity()).setRightMenu(true);
		}
	}

	public void setPopTitle(ArrayList<OptionBean> list) {
		// The host must be a MyBasePopupFragmentActivity. View ids other than the two named here
		// keep the title already set.
		MyBasePopupFragmentActivity ac = (MyBasePopupFragmentActivity) getActivity();
		if (ac != null) {
			ac.initCenterPop(1);
			ac.setOptionList(list);
			if (mViewId.equalsIgnoreCase("SmOwner_Search_Me")) {
				ac.setCenterTitle(getString(R.string.myself));
			} else if (mViewId.equalsIgnoreCase("ALL")) {
				ac.setCenterTitle("全部");
			}
		}
	}
}
