/*
 * Response for loading more contacts; its result holds only ContactsBean rows in list with the
 * inherited paging fields, and no options or OtherBean.
 */
package com.caltavik.lingdangcrm.model.contacts;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

/***
 * 联系人 pop 加载更多
 * 
 * 
 */
public class PopContactModel extends BasicDataModel {

	private static final long serialVersionUID = 1L;

	public PopContactInfo result;
	
	public static class PopContactInfo extends PageViewModel{
		public ArrayList<ContactsBean> list;
	}
	
}
