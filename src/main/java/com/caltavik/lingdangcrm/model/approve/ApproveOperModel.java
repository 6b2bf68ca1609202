/*
 * Response to an approval action, returning a single ApproveBean in result.list rather than a
 * list.
 */
package com.caltavik.lingdangcrm.model.approve;

import com.caltavik.lingdangcrm.model.BasicDataModel;

/**
 * 审批操作Model
 * 
 * 
 */
public class ApproveOperModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public ApproveOperInfo result;
	
	public static class ApproveOperInfo{
		public ApproveBean list;
	}
	
}
