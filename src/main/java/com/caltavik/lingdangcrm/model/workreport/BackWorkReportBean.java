package com.caltavik.lingdangcrm.model.workreport;

import java.io.Serializable;

/**
 * One reply to a work report.
 */
public class BackWorkReportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String curid; // id
	private String A; // avatar path
	private String B; // author name
	private String D; // time
	private String E; // reply text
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

	public String getD() {
		return D;
	}

	public String getE() {
		return E;
	}

	public String getWorkimage() {
		return workimage;
	}
}
