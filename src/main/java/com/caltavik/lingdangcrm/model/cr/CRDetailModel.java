/*
 * Response for one contact record's detail: its result carries BlockLabelInfo entries in list,
 * RIBean entries in list1, an OtherBean in list2 and one ContactRecordsBean in list3, the same
 * layout AnnoDetailModel uses.
 */
package com.caltavik.lingdangcrm.model.cr;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.comm.OtherBean;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.RIBean;

import java.util.ArrayList;

/**
 * contactrecords detail
 * 联系记录
 * 
 */
public class CRDetailModel extends BasicDataModel {
	
	private static final long serialVersionUID = 1L;
	public CRDetailInfo result;
	
	public static class CRDetailInfo{
		public ArrayList<BlockLabelInfo> list;
		public ArrayList<RIBean> list1;
		public OtherBean list2;
		public ContactRecordsBean list3;
	}
	
}
