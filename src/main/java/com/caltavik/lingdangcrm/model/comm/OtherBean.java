/*
 * Serializable set of per-module flags and labels sent with list and detail responses: the create,
 * edit, delete and duplicate permissions, submitting and granting approval, the module title, an
 * approval image and a record count. Every field is a String, the permissions and the count
 * included, so any caller must compare or parse text rather than read booleans or numbers.
 * AccountsModel, ContactsModel, CRDetailModel and both announcement models carry one instance in
 * list2.
 */
package com.caltavik.lingdangcrm.model.comm;

import java.io.Serializable;

/**
 * 通用 其他 list
 * 
 * 
 */
public class OtherBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String createpermit;//新建
	private String editpermit;//编辑
	private String delpermit;//删除
	private String duplicatepermit;//复制
	private String submitapprove;//提交审批
	private String approvepermit;//审批
	private String moduletitle;//模块名
	
	
	/**
	 * Held as a String like the other fields, with no label of its own.
	 */
	private String approveimage;
	/**
	 * A count stored as text; parse it before doing arithmetic, and expect null when it is unset.
	 */
	private String record;//个数

	public String getCreatepermit() {
		return createpermit;
	}
	public void setCreatepermit(String createpermit) {
		this.createpermit = createpermit;
	}
	public String getEditpermit() {
		return editpermit;
	}
	public void setEditpermit(String editpermit) {
		this.editpermit = editpermit;
	}
	public String getDelpermit() {
		return delpermit;
	}
	public void setDelpermit(String delpermit) {
		this.delpermit = delpermit;
	}
	public String getDuplicatepermit() {
		return duplicatepermit;
	}
	public void setDuplicatepermit(String duplicatepermit) {
		this.duplicatepermit = duplicatepermit;
	}
	public String getSubmitapprove() {
		return submitapprove;
	}
	public void setSubmitapprove(String submitapprove) {
		this.submitapprove = submitapprove;
	}
	public String getApprovepermit() {
		return approvepermit;
	}
	public void setApprovepermit(String approvepermit) {
		this.approvepermit = approvepermit;
	}
	public String getModuletitle() {
		return moduletitle;
	}
	public void setModuletitle(String moduletitle) {
		this.moduletitle = moduletitle;
	}
	public String getApproveimage() {
		return approveimage;
	}
	public void setApproveimage(String approveimage) {
		this.approveimage = approveimage;
	}
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	
	
}
