/*
 * Serializable account row holding two text columns A and B, a record id, a custom title and a
 * position flag, each behind a plain getter and setter.
 */
package com.caltavik.lingdangcrm.model.accounts;

import java.io.Serializable;

/***
 * 客户
 * 
 * 
 */
public class AccountsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 1, so every new bean counts as an ordinary row until setPos(0) marks it as a
	 * header.
	 */
	private Integer pos = 1;//用于标识list1的位置 1表示不是头部 0表示是头部
	
	private String A;//名称
	private String B;//负责人
	private String curid;//id（可以编辑）
	private String fpy;//自定义标题1
	
	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}
	
	public String getA() {
		return A;
	}
	public void setA(String _a) {
		A = _a;
	}
	public String getB() {
		return B;
	}
	public void setB(String _b) {
		B = _b;
	}
	public String getCurid() {
		return curid;
	}
	public void setCurid(String curid) {
		this.curid = curid;
	}
	public String getFpy() {
		return fpy;
	}
	public void setFpy(String fpy) {
		this.fpy = fpy;
	}
	
}
