/*
 * Response for approval records: its result holds ApproveDetailBean entries in list and, in list1,
 * one ApproveInfoBean with the status and step.
 */
package com.caltavik.lingdangcrm.model.approve;

import com.caltavik.lingdangcrm.model.BasicDataModel;

import java.util.ArrayList;

/**
 * 审批记录表
 * 
 * 
 */
public class ApproveDetailModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public ApproveDetailInfo result;
	
	public static class ApproveDetailInfo{
		public ArrayList<ApproveDetailBean> list;
		public ApproveInfoBean list1;
	}
	

}
