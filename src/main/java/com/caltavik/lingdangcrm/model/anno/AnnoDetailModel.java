/*
 * Response for one announcement's detail: its result groups BlockLabelInfo entries in list, RIBean
 * entries in list1, an OtherBean in list2 and one AnnoBean in list3.
 */
package com.caltavik.lingdangcrm.model.anno;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.comm.OtherBean;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.RIBean;

import java.util.ArrayList;

/**
 * 公告detail
 * 
 */
public class AnnoDetailModel extends BasicDataModel {
	
	public AnnoDetailInfo result;
	
	public static class AnnoDetailInfo{
		public ArrayList<BlockLabelInfo> list;
		public ArrayList<RIBean> list1;
		public OtherBean list2;
		public AnnoBean list3;
	}
}
