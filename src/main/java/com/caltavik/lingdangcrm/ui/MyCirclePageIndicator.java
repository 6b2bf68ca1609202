/*
 * Draws one circle per page of the bound MyViewPager's adapter and fills the current one. Binding
 * makes this view the pager's page-change listener, so onPageSelected keeps mCurrentPage in step,
 * and every page event is passed on to the listener set here. setViewPager must come before
 * setCurrentItem. Measuring and drawing both use mRadius, with circles 2r wide and r apart, so
 * centres sit 3r apart.
 */
package com.caltavik.lingdangcrm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a MyViewPager, one per page; the current page's circle is filled. It
 * listens to the pager itself and hands the page events on to a listener set here.
 */
public class MyCirclePageIndicator extends View implements PageIndicator {

	/**
	 * The current page is filled white, the others a translucent white, and every circle gets a
	 * grey outline.
	 */
	private static final int FILL_COLOR = Color.WHITE;
	private static final int PAGE_COLOR = 0x66FFFFFF;
	private static final int STROKE_COLOR = 0xFF999999;

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fixed in pixels at construction as 4 dp: on a density of 2 it is 8 px.
	 */
	private final float mRadius;

	private MyViewPager mViewPager;
	private MyViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public MyCirclePageIndicator(Context context) {
		this(context, null);
	}

	public MyCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(PAGE_COLOR);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(STROKE_COLOR);
		mPaintStroke.setStrokeWidth(density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(FILL_COLOR);
	}

	@Override
	public void setViewPager(MyViewPager view) {
		// Rebinding the same pager does nothing, so its listener and current page are not reset.
		if (mViewPager == view) {
			return;
		}
		// The page count comes from the adapter, so binding a pager without one throws.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any listener already on the pager; other code should register through this
		// indicator's setOnPageChangeListener to keep getting events.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(MyViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Set here as well, so the filled circle follows at once instead of waiting for
		// onPageSelected.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(MyViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws and does not ask for a new layout, so the measured width stays until the
		// next layout pass.
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		// Gives 0 when no pager is bound or it has no adapter; onDraw then draws nothing.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Circle diameters plus r gaps between them, plus 1 px against truncation: 3 pages with r
		// = 8 and no padding give 48 + 16 + 1 = 65 px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mRadius + 1);
		// One diameter plus 1 px: 17 px for r = 8.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 3r is a diameter plus the r gap, matching what onMeasure reserved.
		float spacing = 3 * mRadius;
		float rowWidth = (count - 1) * spacing;
		// Centres the row across the inner width, with left as the first centre: width 65 and
		// rowWidth 48 give 8.5, about r from the edge.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			// The fill is drawn before the stroke so the outline stays visible on top.
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}
}
