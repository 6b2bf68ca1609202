package com.caltavik.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a MultiItemAdapter: it builds or rebinds its own view.
 */
public interface IMultiItem {

	View getView(Context context, LayoutInflater inflater, View convertView);
}
