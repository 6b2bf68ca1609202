/*
 * Response for the accounts home list: its result pairs OptionBean choices in list, AccountsBean
 * rows in list1 and one OtherBean in list2, with paging state inherited from PageViewModel.
 */
package com.caltavik.lingdangcrm.model.accounts;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/***
 * 客户 list
 * 首页
 * 
 */
public class AccountsModel extends BasicDataModel {
	
	private static final long serialVersionUID = 1L;
	public AccountsInfo result;
	
	public static class AccountsInfo extends PageViewModel{
		public ArrayList<OptionBean> list;
		public ArrayList<AccountsBean> list1;
		public OtherBean list2;
	}
}
