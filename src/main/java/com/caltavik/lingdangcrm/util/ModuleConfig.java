/*
 * Module identifiers used as string values across the app. Each is a fixed literal, so code that
 * matches one must use the same spelling and case. The last two have no note, and COMM holds the
 * lowercase literal other.
 */
package com.caltavik.lingdangcrm.util;

/**
 * modules rule
 */
public class ModuleConfig {

    public static final String PHOTOGRAPH = "PhotoGraph"; // 照相
    public static final String ACCOUNTS = "Accounts"; // 客户管理
    public static final String CONTACTS = "Contacts"; // 联系人管理

    public static final String CONTACTRECORDS = "ContactRecords"; // 联系记录

    public static final String SINGIN = "Singin"; // 签到

    public static final String REPORTLOG = "WorkReport"; // 工作汇报

    public static final String ANNOUNCEMENT = "PublicAnnouncement"; // 公告

    public static final String HELP_DESK = "HelpDesk"; // 客服工单

    public static final String APPROVE = "Approve"; // 审批

    public static final String SALESORDER = "SalesOrder"; // 销售单

    public static final String COMM = "other"; // 其他

    public static final String WORK_POTENTIALS = "Potentials";

    public static final String WORK_HOME = "Home";
}
