package com.caltavik.lingdangcrm.model.anno;

import java.io.Serializable;

/**
 * 公告: one row of the announcement list (also the saved record in AnnoDetailModel's list3).
 */
public class AnnoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String A;// 标题
	private String B;// 发布人
	private String C;// 发布时间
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

	public String getCurid() {
		return curid;
	}
}
