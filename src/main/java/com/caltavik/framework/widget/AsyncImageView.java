package com.caltavik.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for images that arrive later: it shows a default image until then.
 */
public class AsyncImageView extends ImageView {

	protected int mDefaultImageId;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows this drawable now and whenever no image could be loaded. */
	public void setDefaultImageResource(int default_image_id) {
		mDefaultImageId = default_image_id;
		if (default_image_id != 0) {
			setImageResource(default_image_id);
		}
	}
}
