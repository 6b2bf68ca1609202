/*
 * Stand-in for com.readystatesoftware.viewbadger.BadgeView, written for this build from its caller
 * (mainActivity: the red count on the reminders button). A small round red text view drawn over the
 * top-right corner of its target. It never re-parents the target: it lives in the overlay of the
 * target's parent and places itself there whenever the target is laid out, so the target (a
 * RadioButton) stays inside its RadioGroup. Margins are in dp from the target's top and right edges.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {

	private final View target;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = dp(4);
		setPadding(pad, 0, pad, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(dp(9));
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				place();
			}
		});
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = dp(horizontal);
		badgeMarginV = dp(vertical);
		place();
	}

	public void show() {
		if (getParent() == null && target.getParent() instanceof ViewGroup) {
			((ViewGroup) target.getParent()).getOverlay().add(this);
		}
		setVisibility(View.VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void place() {
		int size = dp(18);
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		int width = Math.max(getMeasuredWidth(), size);
		int right = target.getRight() - badgeMarginH;
		int top = target.getTop() + badgeMarginV;
		layout(right - width, top, right, top + size);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
