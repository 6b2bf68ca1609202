/*
 * Serializable choice entry pairing a display title with a viewname value. AccountsModel,
 * ContactsModel, AnnoListModel and ContactRecordsModel carry these in result.list as selectable
 * options.
 */
package com.caltavik.lingdangcrm.model.comm;

import java.io.Serializable;

/**
 * 通用 商机 销售机会 模块选择 list
 * (负责人)
 * 
 * 
 */
public class OptionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;//名称
	private String viewname;//id（可以编辑）
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getViewname() {
		return viewname;
	}
	public void setViewname(String viewname) {
		this.viewname = viewname;
	}
	
	
}
