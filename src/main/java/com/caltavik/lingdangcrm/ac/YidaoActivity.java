/*
 * Shows a swipeable guide of five full-screen images, then opens WelcomeActivity. onCreate reads a
 * stored flag and skips straight on when it is set. Otherwise it builds a pager whose adapter
 * inflates one reusable page view per image. Pressing back or tapping the last page saves the flag
 * and finishes, so later launches skip the guide.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ui.MyCirclePageIndicator;
import com.caltavik.lingdangcrm.ui.MyViewPager;
import com.caltavik.lingdangcrm.util.Store;

import java.util.ArrayList;
import java.util.List;

public class YidaoActivity extends Activity {
	private MyViewPager mViewPager;
	private MyCirclePageIndicator mPageIndicator;
	private int[] mResArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact string "true" skips the guide; any other stored value shows it again.
		if(Store.getVal(this, "first_come_1").equals("true")){
			gotoWelcome();
		}else{
			setContentView(R.layout.yidao);
			
			// This array sets both the page count and each page's background, so adding an id here
			// adds a page.
			mResArr = new int[] { R.drawable.yd_1, R.drawable.yd_2, R.drawable.yd_3, R.drawable.yd_4, R.drawable.yd_5 };
			mViewPager = (MyViewPager)findViewById(R.id.viewPager);
			mPageIndicator = (MyCirclePageIndicator)findViewById(R.id.pageIndicator);
			mViewPager.setAdapter(new MyAdapter(this));
			mPageIndicator.setViewPager(mViewPager);
		}
		
	}
	
	private void gotoWelcome(){
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		// The flag is written only on leaving the guide; finish() drops the guide from the back
		// stack.
		Store.saveVal(this, "first_come_1", "true");
		finish();
	}
	
	public void onBackPressed() {
		gotoWelcome();
	}
	
	class MyAdapter extends PagerAdapter{
		private List<View> mPageViews;
		
		public MyAdapter(Context context) {
			mPageViews = new ArrayList<View>(mResArr.length); 
			initPageViews(context);
		}

		@Override
		public int getCount() {
			return mResArr.length;
		}

		private void initPageViews(Context context){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			for(int i=0; i < mResArr.length; i++){
				mPageViews.add(inflater.inflate(R.layout.yidao_item, null));
			}
		}
				
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mPageViews.get(position);
			// A view can have only one parent, so a page still attached elsewhere must be detached
			// before addView.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			
			ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
			imageView.setBackgroundResource(mResArr[position]);
			
			// Tapping the last guide page leaves the guide
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With five images, only position 4 leaves; taps on earlier pages do nothing.
					if(position == mPageViews.size() - 1){
						gotoWelcome();
					}
				}
			});
			return view;
		}
	}
}
