/*
 * Detail response model whose result holds BlockLabelInfo blocks in list, RIBean entries in list1
 * and an OtherBean in list2. The clone method is shallow, so a copy shares the original result.
 */
package com.caltavik.lingdangcrm.model.field;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.comm.OtherBean;

import java.util.ArrayList;

public class DetailModel extends BasicDataModel implements Cloneable{

	private static final long serialVersionUID = 1L;
	
	public DetailInfo result;
	
	public static class DetailInfo{
		public ArrayList<BlockLabelInfo> list;
		public ArrayList<RIBean> list1;
        public OtherBean list2;
		
	}
	
	@Override
	public Object clone() {
		DetailModel o = null;
		try {
			o = (DetailModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// This is null when super.clone threw, since the catch only prints the trace.
		return o;
	}
}
