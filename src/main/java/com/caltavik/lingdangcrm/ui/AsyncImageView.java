package com.caltavik.lingdangcrm.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.caltavik.lingdangcrm.util.ApplicationUtil;

/**
 * Image view of the app that loads its picture from a URL through the app's ImageFetcher.
 */
public class AsyncImageView extends com.caltavik.framework.widget.AsyncImageView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the default image (if one is set) until the picture of url arrives. */
	public void setUrl(String url) {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		}
		// An empty url also cancels a load still under way for this view.
		ApplicationUtil.getImageFetcher(getContext()).loadImage(url, this);
	}
}
