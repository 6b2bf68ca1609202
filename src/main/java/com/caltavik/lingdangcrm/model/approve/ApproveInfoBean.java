/*
 * Serializable bean describing one approval context: a numeric status, a record value, the module
 * name, the approval and step ids, and the step's name. Every field is reached through a plain
 * getter and setter.
 */
package com.caltavik.lingdangcrm.model.approve;

import java.io.Serializable;

/**
 * 待审批list信息日志
 * 
 * 
 */
public class ApproveInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed, so it stays null until set rather than defaulting to 0.
	 */
	private Integer approvestatus;
	private String record;
	
	private String modulename;
	/**
	 * Both ids are kept as strings, like the record value.
	 */
	private String approveid;
	private String stepid;
	private String stepname;
	
	public Integer getApprovestatus() {
		return approvestatus;
	}
	public void setApprovestatus(Integer approvestatus) {
		this.approvestatus = approvestatus;
	}
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	public String getModulename() {
		return modulename;
	}
	public void setModulename(String modulename) {
		this.modulename = modulename;
	}
	public String getApproveid() {
		return approveid;
	}
	public void setApproveid(String approveid) {
		this.approveid = approveid;
	}
	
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
