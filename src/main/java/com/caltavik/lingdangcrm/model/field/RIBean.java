package com.caltavik.lingdangcrm.model.field;

import java.io.Serializable;

/**
 * 相关信息: one related list of a detail record, as in {"title":"联系人","module":"Contacts","record":"3"}.
 * module names the related module (IntentFactory opens its Ri* list), record is the count as text.
 */
public class RIBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;// 名称
	private String module;// 模块
	private String record;// 个数

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModule() {
		return module;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
