/*
 * A sign-in list row as the server sends it, with letter-named text fields that are only read
 * through getters.
 */
package com.caltavik.lingdangcrm.model.singin;

import java.io.Serializable;

/**
 * One sign-in record.
 */
public class SinginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String A; // content
	private String B; // address
	private String C; // time

	public String getA() {
		return A;
	}

	public String getB() {
		return B;
	}

	public String getC() {
		return C;
	}
}
