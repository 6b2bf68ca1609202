/*
 * Fragment that keeps ViewPager pages and action-bar tabs in step. onCreateView inflates the
 * subclass layout, lets setupTabContent fill the pager, hides the home icon and its parent, then
 * calls setupTabs. A swipe selects the matching tab, and bTabChangedByViewPager marks that
 * selection so onTabSelected does not move the pager a second time. A tapped tab moves the pager.
 */
package com.caltavik.lingdangcrm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.app.ActionBarImpl;
import com.actionbarsherlock.internal.app.ActionBarWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class MyTabFragment extends MyBaseFragment implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener {

	protected ViewPager mViewPager;

	protected int nCurrentTab;


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(getContentViewResId(), container,
				false);

		mViewPager = (ViewPager) rootView.findViewById(R.id.tab_view_pager);

		// Init tab titles and fragments (pages to be shown in view pager)
		setupTabContent();


		mViewPager.setOnPageChangeListener(this);
		getSherlockActivity().getSupportActionBar()
				.setDisplayShowHomeEnabled(true);

		// 隐藏app icon
		int home_icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home
				: R.id.abs__home;
		View homeIcon = getSherlockActivity().findViewById(home_icon);
		((View) homeIcon.getParent()).setVisibility(View.GONE);
		homeIcon.setVisibility(View.GONE);
		
		// Setup tab ui
		setupTabs();

		return rootView;
	}

	protected abstract int getContentViewResId();
	
	protected abstract void setupTabContent();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTabIdx", nCurrentTab);
	}

	/**
	 * Set by onPageSelected and cleared by the next onTabSelected, so the tab selection caused by
	 * a swipe does not move the pager again.
	 */
	private boolean bTabChangedByViewPager = false;

	protected abstract void setupTabs();

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (!bTabChangedByViewPager) {
			int tabIdx = tab.getPosition();
			// Ignores tab positions outside the pager's page range. The pager's adapter must be
			// set before any tab is selected.
			if (mViewPager != null && tabIdx >= 0
					&& tabIdx < mViewPager.getAdapter().getCount()) {
				mViewPager.setCurrentItem(tabIdx, true);
			}
		}
		bTabChangedByViewPager = false;
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		bTabChangedByViewPager = true;

		// No need to worry about LIST_NAVIGATION mode here
		if (getSherlockActivity().getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
			getSherlockActivity().getSupportActionBar()
					.setSelectedNavigationItem(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	protected void enableEmbeddedTabs(Object actionbar) {
		// Enables embedded tabs on the underlying action bar via reflection.
		try {
			// An ActionBarWrapper is first unwrapped to the action bar held in its mActionBar
			// field. Then setHasEmbeddedTabs is called on it. Any reflection failure is printed
			// and the tabs stay unchanged.
			if (!(actionbar instanceof ActionBarImpl)
					&& actionbar instanceof ActionBarWrapper) {
				Field f = actionbar.getClass().getDeclaredField("mActionBar");
				f.setAccessible(true);
				actionbar = f.get(actionbar);
			}
			Method m = actionbar.getClass().getDeclaredMethod(
					"setHasEmbeddedTabs", boolean.class);
			m.setAccessible(true);
			m.invoke(actionbar, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
