/*
 * Serializable contact row holding four text columns A to D, a record id, a custom title and a
 * header/row position flag, each behind a getter and setter.
 */
package com.caltavik.lingdangcrm.model.contacts;

import java.io.Serializable;

/***
 * 联系人
 * 
 * 
 */
public class ContactsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 1, so a bean built without setPos counts as an ordinary row; only an explicit
	 * setPos(0) turns it into a header.
	 */
	private Integer pos = 1;//用于标识list1的位置 1表示不是头部 0表示是头部
	
	private String A;//名称
	private String B;//负责人
	private String C;//电话
	private String D;//邮箱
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
	public void setA(String a) {
		A = a;
	}
	public String getB() {
		return B;
	}
	public void setB(String b) {
		B = b;
	}
	public String getC() {
		return C;
	}
	public void setC(String c) {
		C = c;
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

	public String getD() {
		return D;
	}

	public void setD(String d) {
		D = d;
	}
	
	
	
}
