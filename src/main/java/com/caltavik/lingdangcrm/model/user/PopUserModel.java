/*
 * Wraps PopUserBean rows under result.list, beside whatever BasicDataModel adds; both result and
 * list stay null until assigned.
 */
package com.caltavik.lingdangcrm.model.user;

import com.caltavik.lingdangcrm.model.BasicDataModel;

import java.util.ArrayList;

public class PopUserModel extends BasicDataModel {

    private static final long serialVersionUID = 1L;

    public PopUserInfo result;

    public static class PopUserInfo {
        public ArrayList<PopUserBean> list;
    }
}
