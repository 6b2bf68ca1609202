/*
 * Adds search, a view filter and an alphabet side bar to a paged list fragment. Search and filter
 * work as in CommListFragment. In addition, a floating letter popup is added to the activity's
 * window when the views are built, handed to the side bar, and removed in onDestroyView. The side
 * bar is bound to the list once the activity is created.
 */
package com.caltavik.lingdangcrm.ac.comm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavik.framework.widget.SideBar;
import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.MyBasePopupFragmentActivity;
import com.caltavik.lingdangcrm.MyPyPageItemListFragment;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/**
 * 带查询的 ListView 侧边栏
 * 
 * @param <T>
 */
public abstract class CommSidebarFragment<T> extends MyPyPageItemListFragment<T>
		implements View.OnClickListener {

	protected String mTitle;

	/**
	 * This is the current view filter id, reused by onReceiverOper and setPopTitle.
	 */
	protected String mViewId = "SmOwner_Search_Me";

	protected Integer mSelPos = -1;

	private ImageView mSearchView;

	protected EditText mSearchText;

	private SideBar mSideBar;
	
	private WindowManager mWindowManager;
	
	private TextView mDialogText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		if (getArguments() != null) {
			mTitle = getArguments().getString("arg_title_text");
		}
		// Fetched here because findViews adds the letter popup through it.
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		findViews(rootView, inflater);
		return rootView;
	}

	private void findViews(View rootView, LayoutInflater inflater) {
		mSearchView = (ImageView) rootView.findViewById(R.id.searchImage);
		mSearchText = (EditText) rootView.findViewById(R.id.searchText);
		mSearchText.setOnKeyListener(keyListener);
		mSideBar = (SideBar) rootView.findViewById(R.id.sideBar);
		mSearchView.setOnClickListener(this);
		
		// 侧边栏选中字母时浮在窗口上的提示
		mDialogText = (TextView) inflater.inflate(R.layout.select_py_popup, null);
		// The popup is neither touchable nor focusable, so it never takes taps or key input from
		// the list beneath it; the translucent format lets its background show through.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		// The popup starts hidden; the side bar, which receives it below, is what uses it.
		mDialogText.setVisibility(View.INVISIBLE);
		// Each window added here must be removed in onDestroyView, or it outlives the fragment's
		// views.
		mWindowManager.addView(mDialogText, lp);
		mSideBar.setTextView(mDialogText);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bound after super.onActivityCreated; findViews ran earlier in onCreateView, so only the
		// link to the list waits until here.
		mSideBar.setListView(mListView);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The same popup view added in findViews is removed here, after the fragment's own views
		// are torn down.
		mWindowManager.removeView(mDialogText);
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
				// Both the down and the up of Enter are consumed, so the text field's default
				// Enter handling never runs.
				res = true;
			}
			return res;
		}
	};

	private void doSearch(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an input method service, the keyboard is not hidden and the search does not run.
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
		// Only a createpermit of yes, in any letter case, turns on the host's right-hand menu.
		if (bean.getCreatepermit().equalsIgnoreCase("yes")) {
			((MyBaseFragmentActivity) getActivity()).setRightMenu(true);
		}
	}

	public void setPopTitle(ArrayList<OptionBean> list) {
		MyBasePopupFragmentActivity ac = (MyBasePopupFragmentActivity) getActivity();
		if (ac != null) {
			ac.initCenterPop(1);
			ac.setOptionList(list);
			// Only the own-records id sets a title here; any other id keeps whatever title the
			// activity already had.
			if (mViewId.equalsIgnoreCase("SmOwner_Search_Me")) {
				ac.setCenterTitle(getString(R.string.myself));
			}
		}
	}

	public void onReceiverOper() {
		if (mListView != null) {
			// Saved before the reload, which starts again from the first page with the current
			// view id.
			mSelPos = mListView.getFirstVisiblePosition();
		}
		refresh(mViewId);
	}
}
