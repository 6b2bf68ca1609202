/*
 * Image view that draws an optional foreground drawable over every image it is given. The
 * foreground comes from the foregroundImage XML attribute or from setDefaultForegroundResource.
 * setImageBitmap and setImageResource turn their input into a Drawable and pass it to
 * setImageDrawable, which stacks the image and the foreground in a LayerDrawable.
 */
package com.caltavik.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.caltavik.framework.R;

public class ForegroundAsyncImageView extends AsyncImageView{
	
	private final Context mContext;
	private Drawable mForegroundDrawble;
	
	public ForegroundAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray styleColor = context.obtainStyledAttributes(attrs, R.styleable.ForegroundAsyncImageView, 0, 0);
		// When the attribute is unset this is null and images pass through unchanged.
		mForegroundDrawble = styleColor.getDrawable(R.styleable.ForegroundAsyncImageView_foregroundImage);
		styleColor.recycle();
	}

	/**
	 * Replaces the foreground only for images set after this call; the image already shown keeps
	 * its old layer.
	 */
	public void setDefaultForegroundResource(int resid){
		mForegroundDrawble = mContext.getResources().getDrawable(resid);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		// A null drawable clears the image: a layer needs a drawable.
		if(mForegroundDrawble==null || drawable==null){
			super.setImageDrawable(drawable);
		}else{
			// Layers draw in array order, so the image at index 0 sits underneath and the
			// foreground at index 1 is painted over it.
			Drawable d[] = new Drawable[2];
			d[0] = drawable;
			d[1] = mForegroundDrawble;
			LayerDrawable layerDrawable = new LayerDrawable(d);
			super.setImageDrawable(layerDrawable);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		Drawable drawable = new BitmapDrawable(mContext.getResources(),bm);
		setImageDrawable(drawable);
	}
	
	@Override
	public void setDefaultImageResource(int default_image_id) {
		super.setDefaultImageResource(default_image_id);
	}

	@Override
	public void setImageResource(int resId){
		Drawable drawable = mContext.getResources().getDrawable(resId);
		setImageDrawable(drawable);
	}
}
