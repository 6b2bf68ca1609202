package com.caltavik.framework.util;

import android.content.Context;
import android.util.TypedValue;

public class PixelUtil {

	/** dp to pixels at the screen density of the context. */
	public static float dp2Pixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
