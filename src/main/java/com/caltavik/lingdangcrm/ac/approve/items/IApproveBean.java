/*
 * Lets list items hand back the ApproveBean they display.
 */
package com.caltavik.lingdangcrm.ac.approve.items;

import com.caltavik.lingdangcrm.model.approve.ApproveBean;

public interface IApproveBean {
	
	public ApproveBean getApproveBean();
}
