/*
 * Holds one approval step as read from the server: its label, its tick state as the string
 * "checked" or "unchecked", an approval status code, and the next-step choices.
 */
package com.caltavik.lingdangcrm.model.approve;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批选项（一行审批步骤）
 * 
 * 
 */
public class ApproveDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String label;//显示名称
	private String checked;//"checked" 选中 "unchecked" 未选中
	private Integer approvestatus;//审批状态
	private ArrayList<ApproveOptionBean> options;//下一步骤，为null时不显示
	
	public String getLabel() {
		return label;
	}
	public String getChecked() {
		return checked;
	}
	/**
	 * Takes the same two strings as the field, "checked" or "unchecked".
	 */
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public Integer getApprovestatus() {
		return approvestatus;
	}
	public void setApprovestatus(Integer approvestatus) {
		this.approvestatus = approvestatus;
	}
	public ArrayList<ApproveOptionBean> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<ApproveOptionBean> options) {
		this.options = options;
	}
	
}
