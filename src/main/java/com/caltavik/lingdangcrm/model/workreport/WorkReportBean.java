package com.caltavik.lingdangcrm.model.workreport;

import java.io.Serializable;

/**
 * One work report (日志/周报/月报) of the feed; all values are text as the server sends them.
 */
public class WorkReportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String curid; // id
	private String A; // avatar path, shown through getPicUrl
	private String B; // author name
	private String C; // author user id
	private String D; // time
	private String E; // type: 1 daily, 2 weekly, 3 monthly
	private String F; // summary
	private String G; // plan
	private String H; // experience
	private String I; // reply count
	private String J; // like count
	private String K; // "yes" when the current user liked it
	private String workimage; // picture path or empty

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

	public String getF() {
		return F;
	}

	public String getG() {
		return G;
	}

	public String getH() {
		return H;
	}

	public String getI() {
		return I;
	}

	public void setI(String _i) {
		this.I = _i;
	}

	public String getJ() {
		return J;
	}

	public void setJ(String _j) {
		this.J = _j;
	}

	public String getK() {
		return K;
	}

	public void setK(String _k) {
		this.K = _k;
	}

	public String getWorkimage() {
		return workimage;
	}
}
