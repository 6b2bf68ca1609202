package com.caltavik.lingdangcrm.model.so;

import java.io.Serializable;

/***
 * 销售单: one row of the sale order lists, handed to the detail screen in arg_bean.
 */
public class SaleOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String A;//客户
	private String B;//主题
	private String C;//金额
	private String D;//状态
	private String curid;//id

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
	public String getC() {
		return C;
	}
	public void setC(String _c) {
		C = _c;
	}
	public String getD() {
		return D;
	}
	public void setD(String _d) {
		D = _d;
	}
	public String getCurid() {
		return curid;
	}
	public void setCurid(String curid) {
		this.curid = curid;
	}
}
