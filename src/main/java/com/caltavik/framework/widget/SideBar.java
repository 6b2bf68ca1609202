/*
 * Draws the 27 index letters spread evenly down the view's height. A down or move touch maps its y
 * position to one letter and selects it. Selecting updates the hint text and scrolls the list
 * through the adapter's SectionIndexer, taking header rows into account.
 */
package com.caltavik.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical letter index ('#', 'A'..'Z') beside a list. Touching a letter shows it in the hint text
 * view and moves the list to the first row of that section, as the list adapter's SectionIndexer
 * gives it (the section is the letter's char). Letting go hides the hint.
 */
public class SideBar extends View {

	/**
	 * '#' is at index 0 and 'A'..'Z' are at 1..26. Drawing and touch mapping both use this order.
	 */
	private static final char[] LETTERS = new char[27];
	static {
		LETTERS[0] = '#';
		for (int i = 0; i < 26; i++) {
			LETTERS[i + 1] = (char) ('A' + i);
		}
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextView;
	private ListView mListView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits three quarters of the way down its slot. With a height
			// of 540 the slot is 20, so '#' is drawn at y 15.
			canvas.drawText(String.valueOf(LETTERS[i]), x, itemHeight * (i + 1) - itemHeight / 4, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// For example, with a height of 540, y 45 gives 45/540*27 = 2.25, which truncates to 2
			// ('B'). The clamp covers moves above or below the view.
			int idx = (int) (event.getY() / getHeight() * LETTERS.length);
			idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
			select(LETTERS[idx]);
			// Consuming ACTION_DOWN is what makes the later move and up events come to this view.
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void select(char letter) {
		if (mTextView != null) {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(String.valueOf(letter));
		}
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// The header wrapper is unwrapped because the wrapped adapter is the one that may
		// implement SectionIndexer.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The section passed is the letter's char code, for example 65 for 'A'. The adapter
			// must index its sections that way.
			int pos = ((SectionIndexer) adapter).getPositionForSection(letter);
			if (pos != -1) {
				// getPositionForSection counts only adapter rows, while setSelection counts header
				// rows too, so the header count is added.
				mListView.setSelection(pos + mListView.getHeaderViewsCount());
			}
		}
	}
}
