/*
 * Activity version of the tab pager. onCreate turns embedded tabs off, inflates the subclass
 * layout, lets setupTabContent fill the pager, hides the home icon, switches the action bar to tab
 * navigation and calls setupTabs. Swipes and tab taps are kept in step through
 * bTabChangedByViewPager. nCurrentTab tracks the page shown; it is saved under currentTabIdx and
 * selected again on restore, once the tabs exist.
 */
package com.caltavik.lingdangcrm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.app.ActionBarImpl;
import com.actionbarsherlock.internal.app.ActionBarWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class MyTabPageFragmentActivity extends MyBaseFragmentActivity implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener {

	protected int nCurrentTab;

	protected ViewPager mViewPager;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The support action bar may be an ActionBarWrapper; enableEmbeddedTabs unwraps it.
		enableEmbeddedTabs(getSupportActionBar());
		setContentView(getContentViewResId());

		mViewPager = (ViewPager) findViewById(R.id.tab_view_pager);

		// Init tab titles and fragments (pages to be shown in view pager)
		setupTabContent();


		mViewPager.setOnPageChangeListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		// hide the app icon
		int home_icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home
				: R.id.abs__home;
		View homeIcon = findViewById(home_icon);
		// The icon and its parent are each hidden only if present.
		if (null != homeIcon) {
			if (homeIcon.getParent() != null) {
				((View) homeIcon.getParent()).setVisibility(View.GONE);
			}
			homeIcon.setVisibility(View.GONE);
		}

		// Set the action bar to show tabs.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Setup tab ui
		setupTabs();

		// Restoring runs after setupTabs so that the saved index refers to an existing tab.
		// Selecting it goes through onTabSelected, which moves the pager.
		if (savedInstanceState != null) {
			nCurrentTab = savedInstanceState.getInt("currentTabIdx");
			actionBar.setSelectedNavigationItem(nCurrentTab);
		}
	}
	
	protected abstract int getContentViewResId();
	
	protected abstract void setupTabContent();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTabIdx", nCurrentTab);
	}

	/**
	 * Set by onPageSelected and cleared by onTabSelected, so the tab selection caused by a swipe
	 * does not move the pager again.
	 */
	private boolean bTabChangedByViewPager = false;

	protected abstract void setupTabs();

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (!bTabChangedByViewPager) {
			int tabIdx = tab.getPosition();
			if (mViewPager != null && tabIdx >= 0
					&& tabIdx < mViewPager.getAdapter().getCount()) {
				mViewPager.setCurrentItem(tabIdx, true);
			}
		}
		bTabChangedByViewPager = false;
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		bTabChangedByViewPager = true;
		// Keeps the shown page so that onSaveInstanceState stores it.
		nCurrentTab = position;
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	protected void enableEmbeddedTabs(Object actionbar) {
		// Sets the embedded tabs flag on the underlying action bar via reflection.
		try {
			if (!(actionbar instanceof ActionBarImpl)
					&& actionbar instanceof ActionBarWrapper) {
				Field f = actionbar.getClass().getDeclaredField("mActionBar");
				f.setAccessible(true);
				actionbar = f.get(actionbar);
			}
			// Passes false, so embedded tabs are turned off. Failures are printed and ignored.
			Method m = actionbar.getClass().getDeclaredMethod(
					"setHasEmbeddedTabs", boolean.class);
			m.setAccessible(true);
			m.invoke(actionbar, false);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	
}
