package com.caltavik.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the list rows; each row class supplies its view.
 */
public abstract class AbstractMutilLayoutItem implements IMultiItem {

	@Override
	public abstract View getView(Context context, LayoutInflater inflater, View convertView);
}
