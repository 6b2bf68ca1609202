/*
 * One next-step choice of an approval step, held in ApproveDetailBean.options: stepid identifies
 * the step and stepname is its display text.
 */
package com.caltavik.lingdangcrm.model.approve;

import java.io.Serializable;

/**
 * 审批下一步骤选项
 * 
 * 
 */
public class ApproveOptionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String stepid;//步骤id
	private String stepname;//步骤名称
	
	public String getStepid() {
		return stepid;
	}
	public void setStepid(String stepid) {
		this.stepid = stepid;
	}
	public String getStepname() {
		return stepname;
	}
	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
	
}
