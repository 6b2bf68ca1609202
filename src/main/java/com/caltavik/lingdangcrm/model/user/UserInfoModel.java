/*
 * Carries a login result nested under result: an app name, a list of IndexModuleBean entries and
 * one UserInfoBean, each null until assigned.
 */
package com.caltavik.lingdangcrm.model.user;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;

import java.util.ArrayList;

public class UserInfoModel extends BasicDataModel {

    private static final long serialVersionUID = 1L;

    public LoginInfo result;

    public static class LoginInfo {
		public String appname;
        public ArrayList<IndexModuleBean> list;
        public UserInfoBean userinfo;


    }
}
