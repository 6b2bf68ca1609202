/*
 * Paged response for the contact records default screen, using the list, list1 and list2 layout
 * shared with AccountsModel: OptionBean choices, ContactRecordsBean rows and one OtherBean. Its
 * page number, page count and previous/next flags come from PageViewModel.
 */
package com.caltavik.lingdangcrm.model.cr;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/**
 * contactrecords list
 * 联系记录 默认界面
 * 
 */
public class ContactRecordsModel extends BasicDataModel {

	private static final long serialVersionUID = 1L;

	public ContactRecordsInfo result;
	
	public static class ContactRecordsInfo extends PageViewModel{
		public ArrayList<OptionBean> list;
		public ArrayList<ContactRecordsBean> list1;
		public OtherBean list2;
	}
}
