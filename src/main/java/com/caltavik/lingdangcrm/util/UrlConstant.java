/*
 * Builds server addresses from the base address saved in Store under BASE_URL, with a fixed
 * address used when Experienc_bol is set and for feedback. getInstance lazily creates one shared
 * instance. Its methods read the base value on each call, so a newly saved address takes effect on
 * the next call.
 */
package com.caltavik.lingdangcrm.util;

import android.content.Context;

/**
 * 应用程序接口配置信息
 */
public class UrlConstant {

    /**
     * Server Sub Path
     */
    public static String SERVER_CONTENT_SUB_PATH = "/crm/Android/";

    public static String TY_BASE_URL = "http://www.crm-vendor.example/crm/mobileindex.php?";

    /**
     * system url constant
     */
    private static UrlConstant uc;


    public static final String MODULE = "module";

    public static final String PAGE = "page";

    public static final String QUERY = "query";

    public static final String ACTION = "action";

    public static final String MODE = "mode";

    public static final String USERID = "userid";

    public static final String VIEWID = "viewid";

    public static final String CREATE = "Create";

    public static final String CONTACTID = "contactid";

    public static final String ACCOUNTID = "accountid";

    public static final String SEARCHCONTENT = "searchcontent";

    public static final String RECORD = "record";

    public static final String QUICK_CREATE = "quickcreate";

    public static boolean Experienc_bol = false;

    public static UrlConstant getInstance() {
        if (uc == null) {
            uc = new UrlConstant();
        }
        return uc;
    }

    /**
     * 返回基准值
     */
    public String getBaseUrl(Context ctx) {
        return Store.getVal(ctx, Store.BASE_URL);
    }

    /**
     * 返回DomainUrl
     */
    public String getCommUrl(Context ctx) {
        // When Experienc_bol is set, the fixed address is returned whatever base is saved.
        // Otherwise a saved base B yields B/mobileindex.php?, and the caller appends the query.
        if (Experienc_bol) return TY_BASE_URL;
        return getBaseUrl(ctx) + "/mobileindex.php?";
    }

    public String gethtmlUrl(Context ctx) {
        return getBaseUrl(ctx);
    }

    /**
     * 返回反馈的Url 地址
     * 问题反馈
     */
    public String getFeedbackUrl() {
        return TY_BASE_URL;
    }

    /**
     * 返回登录的Url 地址
     */
    public String getLoginUrl(Context ctx) {
        return getBaseUrl(ctx) + "/mobileindex.php?";
    }

    public String getAccountListUrl(Context ctx) {
        return getBaseUrl(ctx) + "/mobileindex.php?";
    }

    /**
     * Joins with one slash, so base B and path img/a.png give B/img/a.png; a path that already
     * starts with a slash gives a double slash.
     */
    public String getPicUrl(Context ctx, String url) {
        return getBaseUrl(ctx) + "/" + url;
    }

}
