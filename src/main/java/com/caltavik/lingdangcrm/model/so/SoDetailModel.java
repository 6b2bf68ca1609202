/*
 * Detail response model whose result carries a single SaleOrderBean in list3, BlockLabelInfo
 * blocks in list, RIBean entries in list1 and an OtherBean in list2. Unlike the paged models,
 * SoDetailInfo extends no other class.
 */
package com.caltavik.lingdangcrm.model.so;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.comm.OtherBean;
import com.caltavik.lingdangcrm.model.field.BlockLabelInfo;
import com.caltavik.lingdangcrm.model.field.RIBean;

import java.util.ArrayList;

public class SoDetailModel extends BasicDataModel {	
	
	public SoDetailInfo result;
	
	public static class  SoDetailInfo{		
		public SaleOrderBean list3;
		public ArrayList<BlockLabelInfo> list;
	    public ArrayList<RIBean> list1;
        public OtherBean list2;
        
	}
	

}
