/*
 * Shows toasts with a custom centered layout through one Toast and one TextView held in static
 * fields. getInstance inflates layout_toast and builds the Toast only on its first call, so the
 * first Context passed is the one kept. Every show method calls getInstance first, then sets text
 * and duration on the shared objects and shows them. The short and long variants differ only in
 * the duration they pass.
 */
package com.caltavik.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavik.framework.R;

public final class MessageUtil {
    private static TextView mMessage;
    private static Toast mToast;

    @SuppressLint("ShowToast")
    public static Toast getInstance(Context context){
        if (mToast != null){
            return mToast;
        }
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.layout_toast, null);
        mMessage = (TextView) v.findViewById(R.id.toast_text);

        mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(v);
        return mToast;
    }

    public static void showToast(Context context, String message,int duration){
        getInstance(context);
        mMessage.setText(message);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void showToast(Context context, int resId, int duration){
        getInstance(context);
        mMessage.setText(resId);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void showShortToast(Context context, String message){
        showToast(context, message, Toast.LENGTH_SHORT);
    }

	/**
	 * Shown only when LoggerHelper reports logging enabled; otherwise the call does nothing.
	 */
	public static void showDebugToast(Context context, String message) {
		if(LoggerHelper.getLogAble()){
			showToast(context, message, Toast.LENGTH_SHORT);
		}
	}

	public static void showDebugDialog(Context context, String exception, String message) {
	}
    
    public static void showShortToast(Context context, int resId){
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message){
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId){
        showToast(context, resId, Toast.LENGTH_LONG);
    }
}
