package com.caltavik.lingdangcrm.model.cr;

import java.io.Serializable;

/**
 * 联系记录: one row of the contact records list (also the saved record in CRDetailModel's list3).
 */
public class ContactRecordsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String A;// 主题
	private String B;// 联系时间
	private String C;// 客户
	private String D;// 联系人
	private String curid;// id

	public String getA() {
		return A;
	}

	public String getB() {
		return B;
	}

	public String getC() {
		return C;
	}

	public String getD() {
		return D;
	}

	public String getCurid() {
		return curid;
	}
}
