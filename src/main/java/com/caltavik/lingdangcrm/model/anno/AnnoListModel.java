/*
 * Paged announcement list response with the same result layout as AccountsModel: OptionBean
 * choices in list, AnnoBean rows in list1 and one OtherBean in list2.
 */
package com.caltavik.lingdangcrm.model.anno;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;
import com.caltavik.lingdangcrm.model.comm.OptionBean;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

/**
 * 公告list
 * 
 */
public class AnnoListModel extends BasicDataModel {
	
	public AnnoListinfo result;
	
	public static class AnnoListinfo extends PageViewModel{
		public ArrayList<OptionBean> list;
		public ArrayList<AnnoBean> list1;
		public OtherBean list2;
	}
}
