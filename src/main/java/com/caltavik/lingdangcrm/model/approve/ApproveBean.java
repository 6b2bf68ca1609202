package com.caltavik.lingdangcrm.model.approve;

import java.io.Serializable;

/**
 * 审批记录: one row of the approval lists, also the record the detail and the approve operation
 * act on (modulename + curid).
 */
public class ApproveBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String modulename;// 记录所属模块, e.g. "SalesOrder"
	private String moduletitle;// 模块名称 (显示)
	private String curid;// 记录id
	private String A;// 标题
	private String B;
	private String C;
	private String D;
	private String E;// 状态: "1" 待审批

	public String getModulename() {
		return modulename;
	}

	public String getModuletitle() {
		return moduletitle;
	}

	public String getCurid() {
		return curid;
	}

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

	public String getE() {
		return E;
	}
}
