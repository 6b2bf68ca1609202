/*
 * Response for loading more account rows; unlike AccountsModel, its result carries only the rows
 * in list plus the inherited paging fields.
 */
package com.caltavik.lingdangcrm.model.accounts;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

/***
 * 客户 pop 加载更多
 * 
 * 
 */
public class PopAccountsModel extends BasicDataModel {
	
	private static final long serialVersionUID = 1L;
	public AccountsInfo result;
	
	public static class AccountsInfo extends PageViewModel{
		public ArrayList<AccountsBean> list;
	}
	
}
