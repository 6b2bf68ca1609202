/*
 * Shows approval records in three swipeable tabs, each an ApproveFragment with its own type code.
 * startAc opens it with a title. onCreate sets the layout, gives the ViewPager a TabAdapter and
 * binds the tab indicator to that pager.
 */
package com.caltavik.lingdangcrm.ac.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.caltavik.lingdangcrm.MyBaseFragmentActivity;
import com.caltavik.lingdangcrm.R;
import com.viewpagerindicator.TabPageIndicator;

public class ApproveActivity extends MyBaseFragmentActivity {
	private ViewPager mViewPager;
	
	public static void startAc(Context context, String title){
		Intent intent = new Intent(context, ApproveActivity.class);
		intent.putExtra("arg_home_menu", true);
		intent.putExtra("arg_title_text", title);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fragment_approve_index);
		
		mViewPager = (ViewPager) findViewById(R.id.tab_view_pager);
		mViewPager.setAdapter(new TabAdapter(this));
		// With only three pages and a limit of 4, every tab stays created, so switching tabs does
		// not rebuild a fragment.
		mViewPager.setOffscreenPageLimit(4);
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.tab_indicator);
		// The indicator is bound only after the adapter is set, because TabPageIndicator reads its
		// titles from the pager's adapter and refuses a pager without one.
		indicator.setViewPager(mViewPager);
	}

	static class TabAdapter extends FragmentPagerAdapter {
		private Context mContext;
		/**
		 * Titles follow the getItem positions: position 0 gets type 2, position 1 gets type 1, and
		 * position 2 gets type 3.
		 */
		private static int[] TITLE = new int[] { R.string.had_approve, R.string.no_approve, R.string.one_month };
		
		public TabAdapter(ApproveActivity ac) {
			super(ac.getSupportFragmentManager());
			// Only the application context is kept, and it is used just to look up title strings.
			this.mContext = ac.getApplicationContext();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = ApproveFragment.newInstance(2);
				break;
			case 1:
				fragment = ApproveFragment.newInstance(1);
				break;
			case 2:
				fragment = ApproveFragment.newInstance(3);
				break;
			default:
				// Any position outside 0 to 2 falls back to type 2, the same as the first tab.
				fragment = ApproveFragment.newInstance(2);
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; for example, position 4 gives 4 % 3 = 1.
			return mContext.getString(TITLE[position % getCount()]);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}
}
