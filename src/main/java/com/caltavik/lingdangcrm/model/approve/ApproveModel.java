/*
 * Paged pending-approval list response whose result holds ApproveBean rows in list.
 */
package com.caltavik.lingdangcrm.model.approve;

import com.caltavik.lingdangcrm.model.BasicDataModel;
import com.caltavik.lingdangcrm.model.PageViewModel;

import java.util.ArrayList;

/**
 * 待审批Model
 * 
 * 
 */
public class ApproveModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public ApproveInfo result;
	
	/**
	 * Declared without static, so each ApproveInfo instance belongs to an enclosing ApproveModel
	 * instance.
	 */
	public class ApproveInfo extends PageViewModel{
		public ArrayList<ApproveBean> list;
	}
	
}
