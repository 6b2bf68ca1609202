/*
 * Action strings for the app's broadcast receivers, so that a sender and a registered receiver
 * agree on the exact text. Each string carries the app's own package prefix, which keeps these
 * actions apart from those of other apps. Most of them come in add and edit pairs for one record
 * type, while approval, work report, account selection and login have actions of their own.
 */
package com.caltavik.lingdangcrm.util;

/**
 * 配置Receiver 动作
 */
public class ReceiverAction {
    public static final String OPER_APPROVE_ACTION = "com.caltavik.lingdangcrm.action.OperApprove";
    public static final String ADD_WORK_REPORT_ACTION = "com.caltavik.lingdangcrm.action.AddWorkReport";
    public static final String PRASE_WORK_REPORT_ACTION = "com.caltavik.lingdangcrm.action.ParseWorkReport";
    public static final String BACK_WORK_REPORT_ACTION = "com.caltavik.lingdangcrm.action.BackWorkReport";

    /**
     * These differ from the two above only by the trailing 1, so a receiver registered for the
     * plain action does not get them, and the reverse also holds.
     */
    public static final String PRASE_WORK_REPORT_ACTION1 = "com.caltavik.lingdangcrm.action.ParseWorkReport1";
    public static final String BACK_WORK_REPORT_ACTION1 = "com.caltavik.lingdangcrm.action.BackWorkReport1";

    public static final String EDIT_SO_ACTION = "com.caltavik.lingdangcrm.action.EditSaleOrder";
    public static final String ADD_SO_ACTION = "com.caltavik.lingdangcrm.action.AddSaleOrder";

    public static final String SEL_ACCOUNT_ACTION = "com.caltavik.lingdangcrm.action.SelAccount";

    public static final String ADD_ACCOUNTS_ACTION = "com.caltavik.lingdangcrm.action.AddAccounts";

    public static final String EDIT_ACCOUNTS_ACTION = "com.caltavik.lingdangcrm.action.EditAccounts";

    public static final String EDIT_ANNO_ACTION = "com.caltavik.lingdangcrm.action.EditAnno";

    public static final String ADD_ANNO_ACTION = "com.caltavik.lingdangcrm.action.AddAnno";

    public static final String ADD_CONTACTS_ACTION = "com.caltavik.lingdangcrm.action.AddContacts";
    public static final String EDIT_CONTACTS_ACTION = "com.caltavik.lingdangcrm.action.EditContacts";

    public static final String ADD_CR_ACTION = "com.caltavik.lingdangcrm.action.AddCr";
    public static final String EDIT_CR_ACTION = "com.caltavik.lingdangcrm.action.EditCr";


    public static final String ADD_POTENTIALS_ACTION = "com.caltavik.lingdangcrm.action.AddPotentials";
    public static final String EDIT_POTENTIALS_ACTION = "com.caltavik.lingdangcrm.action.EditPotentials";

    /**
     * Login check and login failure have their own actions, separate from the record updates
     * above.
     */
    public static final String CHECK_LOGIN_ACTION = "com.caltavik.lingdangcrm.action.CheckLogin";
    public static final String LOGIN_ERROR_ACTION = "com.caltavik.lingdangcrm.action.LoginError";

}
