/*
 * Passes the connectivity check straight to MobileUtil.isNetworkAvailable and returns its result.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Context;

import com.caltavik.lingdangcrm.util.MobileUtil;

/**
 * 网络状态（页面的 isOnline 调用）
 */
public class cls_NetWork {

	/** 当前网络是否已连接 */
	public static boolean connected_Net(Context context) {
		return MobileUtil.isNetworkAvailable(context);
	}
}
