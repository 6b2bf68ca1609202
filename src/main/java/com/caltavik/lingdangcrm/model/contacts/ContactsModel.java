/*
 * Response for the default contacts screen: a paged result with OptionBean choices in list,
 * ContactsBean rows in list1 and an OtherBean in list2, the same layout AccountsModel uses.
 */
package com.caltavik.lingdangcrm.model.contacts;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/***
 * 联系人 list
 * 联系人默认界面
 * 
 * 
 */
public class ContactsModel extends BasicDataModel{

	private static final long serialVersionUID = 1L;
	public ContactsInfo result;
	
	public static class ContactsInfo extends PageViewModel{
		public ArrayList<OptionBean> list;
		public ArrayList<ContactsBean> list1;
		public OtherBean list2;
	}
	
	
}
