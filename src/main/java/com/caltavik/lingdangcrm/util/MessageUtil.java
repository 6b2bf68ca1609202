/*
 * Shows toasts through one shared Toast built from a custom centered layout. getInstance creates
 * the Toast and its text view on first use and returns the same one afterwards. Every show method
 * sets the text, then the duration, then calls show on that instance. Because the instance is
 * reused, a new message replaces the text of one still on screen rather than queuing a second
 * toast.
 */
package com.caltavik.lingdangcrm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavik.framework.util.LoggerHelper;
import com.caltavik.lingdangcrm.R;

/**
 * MessageUtil
 */
public final class MessageUtil {
    private static TextView mMessage;
    private static Toast mToast;

    @SuppressLint("ShowToast")
    public static Toast getInstance(Context ctx) {
        if (mToast != null) {
            return mToast;
        } else {
            View layout = LayoutInflater.from(ctx).inflate(R.layout.layout_toast, null);
            mMessage = (TextView) layout.findViewById(R.id.toast_text);
            mToast = new Toast(ctx);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(layout);
            return mToast;
        }
    }

    public static void showToast(Context ctx, String message, int duration) {
        getInstance(ctx);
        mMessage.setText(message);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void showToast(Context ctx, int message, int duration) {
        getInstance(ctx);
        mMessage.setText(message);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void showShortToast(Context ctx, String message) {
        showToast(ctx, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shown only while LoggerHelper reports logging enabled; otherwise the message is dropped
     * silently.
     */
    public static void showDebugToast(Context ctx, String message) {
        if (LoggerHelper.getLogAble()) {
            showToast(ctx, message, Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context ctx, int message) {
        showToast(ctx, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context ctx, String message) {
        showToast(ctx, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context ctx, int message) {
        showToast(ctx, message, Toast.LENGTH_LONG);
    }

    public static void showDebugDialog(Context context, String exception, String message) {
    }

}
