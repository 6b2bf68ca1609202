/*
 * Launches outside apps: the dialer with a number filled in, or a browser for a web address. Any
 * exception while starting them shows a short toast instead of propagating.
 */
package com.caltavik.lingdangcrm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * intent helper
 *
 */
public class IntentUtil {

    // 拨打电话
    public static void callPhone(Context ctx, String mobile) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + mobile));
            ctx.startActivity(intent);
        } catch (Exception e) {
            MessageUtil.showShortToast(ctx, "拨打电话错误");
        }
    }

    public static void url(Context ctx, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
        } catch (Exception e) {
            MessageUtil.showShortToast(ctx, "打开网页失败");
        }
    }
}
